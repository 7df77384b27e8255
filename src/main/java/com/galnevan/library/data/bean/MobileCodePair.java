/*
 * Pairs a mobile number with the SMS validation code sent to it, both kept as strings so that
 * leading zeros and formatting survive.
 */
package com.galnevan.library.data.bean;

/**
 * @Description : 短信验证码
 */
//短信验证码  MobileCodePair
//手机号        MobileNumber
//验证码        ValidationCode
public class MobileCodePair {
    private String MobileNumber;
    private String ValidationCode;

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

    @Override
    public String toString() {
        // Prints both values in full, including the validation code.
        return "MobileCodePair{" +
                "MobileNumber='" + MobileNumber + '\'' +
                ", ValidationCode='" + ValidationCode + '\'' +
                '}';
    }
}
