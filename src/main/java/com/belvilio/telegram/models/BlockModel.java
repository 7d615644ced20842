/*
 * Mutable bean with a no-argument constructor and a getter and setter per field, so an entry can
 * be filled one field at a time.
 */
package com.belvilio.telegram.models;

/**
 * One row of the BlockModel table.
 */
public class BlockModel {

    private String name;
    private int frequency;
    private boolean enabled;
    private String providers;
    private int type;

    /**
     * Fields start at Java defaults: null strings, zero numbers and enabled false.
     */
    public BlockModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getProviders() {
        return providers;
    }

    public void setProviders(String providers) {
        this.providers = providers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
