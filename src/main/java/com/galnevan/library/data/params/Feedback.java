/*
 * Carries one feedback submission as four plain String fields: a title, the body text, and a phone
 * number and email for contact. Nothing is checked, and fields left unset stay null.
 */
package com.galnevan.library.data.params;

public class Feedback {
    private String Title;
    private String Content;
    private String Tel;
    private String Email;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}
