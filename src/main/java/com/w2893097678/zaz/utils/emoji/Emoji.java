package com.w2893097678.zaz.utils.emoji;

/**
 * One key of the emoji panel: name is the emoji text to insert (null for the delete key),
 * imageUri the drawable shown on the key.
 */
public class Emoji {
    private final String name;
    private final int imageUri;

    public Emoji(String name, int imageUri) {
        this.name = name;
        this.imageUri = imageUri;
    }

    public String getName() {
        return name;
    }

    public int getImageUri() {
        return imageUri;
    }
}
