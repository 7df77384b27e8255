/*
 * Input for resetting a password by phone: a mobile number, a validation code and the new
 * password, all kept as the plain strings the caller gives. Nothing here trims or checks their
 * format.
 */
package com.galnevan.library.data.params;

public class ResetPasswordInfo {
    private String MobileNumber;
    private String ValidationCode;
    private String NewPassword;

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getValidationCode() {
        return ValidationCode;
    }

    public void setValidationCode(String validationCode) {
        ValidationCode = validationCode;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    @Override
    public String toString() {
        return "ResetPasswordInfo{" +
                "MobileNumber='" + MobileNumber + '\'' +
                ", ValidationCode='" + ValidationCode + '\'' +
                ", NewPassword='" + NewPassword + '\'' +
                '}';
    }
}
