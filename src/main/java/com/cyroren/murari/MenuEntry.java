/*
 * A menu row's shown title and the URL or marker a tap acts on.
 */
package com.cyroren.murari;

public class MenuEntry {

    public String title;
    public String url;

    public MenuEntry(){

    }

    public MenuEntry(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
