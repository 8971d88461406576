package com.lorbeto;

/**
 * One line of the user's inventory: a product id and how many of it the user holds.
 */
public class ItemBundle {

    private final String _name;
    private final int _quantity;

    ItemBundle(String name, int quantity) {
        _name = name;
        _quantity = quantity;
    }

    public String getName() {
        return _name;
    }

    public int getQuantity() {
        return _quantity;
    }
}
