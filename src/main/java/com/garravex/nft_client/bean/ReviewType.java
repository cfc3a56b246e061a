package com.garravex.nft_client.bean;

/**
 * One review filter tab: its label and whether it is the current one.
 */
public class ReviewType {
    private String name;
    private boolean selected;

    public ReviewType(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
