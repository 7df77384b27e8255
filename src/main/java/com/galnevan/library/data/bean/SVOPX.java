package com.galnevan.library.data.bean;

/**
 * Holds one label with its horizontal position Left, through getters, setters and a toString that
 * prints both.
 */
public class SVOPX {
    public String   Label;
    public float  Left;

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public float getLeft() {
        return Left;
    }

    public void setLeft(float left) {
        Left = left;
    }

    @Override
    public String toString() {
        return "SVOPX{" +
                "Label='" + Label + '\'' +
                ", Left=" + Left +
                '}';
    }
}
