/*
 * Holds one channel's data, with a no-argument constructor and a getter and setter for each field.
 */
package com.tallania.kbtt.bean;

/**
 * One news channel: its id, name, position in its list and whether the user shows it (1) or not (0).
 */
public class ChannelItem {

    private int id;
    private String name;
    private int orderId;
    /**
     * Kept as an int, not a boolean; the setter accepts any value, not only 0 or 1.
     */
    private int selected;

    public ChannelItem() {
    }

    /**
     * Sets all four fields at once; the no-argument constructor leaves the numbers at 0 and the
     * name null.
     */
    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
