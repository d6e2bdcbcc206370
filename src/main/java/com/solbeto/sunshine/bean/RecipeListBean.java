/*
 * Holds two strings, density and capacity, each with a plain setter and getter.
 */
package com.solbeto.sunshine.bean;

public class RecipeListBean {

    private String density;
    private String capacity;

    public String getCapacity () {
        // Both branches return the same value as the field. An empty string gives an empty string,
        // and null falls to the else branch and gives null.
        if ("".equals (capacity)) {
            return "";
        } else {
            return capacity;
        }
    }

    public void setCapacity (String capacity) {
        this.capacity = capacity;
    }

    public String getDensity () {
        if ("".equals (density)) {
            return "";
        } else {
            return density;
        }

    }

    public void setDensity (String density) {
        this.density = density;
    }
}
