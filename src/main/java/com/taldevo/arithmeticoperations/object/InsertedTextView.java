package com.taldevo.arithmeticoperations.object;

import android.widget.TextView;

/**
 * A token placed in the quiz solution: the button it came from and the characters it takes,
 * from startIndex (included) to endIndex (excluded).
 */
public class InsertedTextView {

    private TextView textView;
    private int startIndex;
    private int endIndex;

    public InsertedTextView(TextView textView, int startIndex, int length) {
        this.textView = textView;
        this.startIndex = startIndex;
        this.endIndex = startIndex + length;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getLength() {
        return endIndex - startIndex;
    }
}
