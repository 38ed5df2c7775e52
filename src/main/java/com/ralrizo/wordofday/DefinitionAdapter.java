/*
 * Shows one row per sense in Android's one-line item layout; ArrayAdapter takes each row's text
 * from Sense.toString, which is the definition.
 */
package com.ralrizo.wordofday;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/* One row a sense, showing its definition. */
public class DefinitionAdapter extends ArrayAdapter<Word.Sense> {

    public DefinitionAdapter(Context context, List<Word.Sense> senses) {
        super(context, android.R.layout.simple_list_item_1, senses);
    }
}
