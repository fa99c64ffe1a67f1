/*
 * Holds one ready-made summary: id, the theme it belongs to, a value, the text shown, and an order
 * number. All fields are set through the setters; nothing here filters or sorts by themeValue or
 * order.
 */
package com.pribedor.placeapp.objects.tournee;

/**
 * A ready-made report summary (recapitulatif) offered for one domain (theme) in the report form.
 */
public class Recap {
    long id;
    String themeValue;
    /**
     * value and text are separate: toString uses text, not value.
     */
    String value;
    String text;
    long order;

    public Recap() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThemeValue() {
        return themeValue;
    }

    public void setThemeValue(String themeValue) {
        this.themeValue = themeValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    /**
     * The spinner of the report form shows a summary by its text.
     */
    @Override
    public String toString() {
        // A summary with no text set returns null.
        return text;
    }
}
