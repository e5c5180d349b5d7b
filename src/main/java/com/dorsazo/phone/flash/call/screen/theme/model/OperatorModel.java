package com.dorsazo.phone.flash.call.screen.theme.model;

/**
 * A phone number's operator and region, from the operator table in the assets.
 */
public class OperatorModel {

    private String oprator;
    private String locattion;
    private String number;

    public String getOprator() {
        return oprator;
    }

    public void setOprator(String oprator) {
        this.oprator = oprator;
    }

    public String getLocattion() {
        return locattion;
    }

    public void setLocattion(String locattion) {
        this.locattion = locattion;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
