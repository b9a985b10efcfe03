/*
 * Spinner for CheckPerson items that is filled by init. Each entry is shown through an
 * ArrayAdapter using the app's own spinner layouts, labelled by the item's toString result.
 */
package com.obmerex.officialCar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.CheckPerson;

import java.util.List;

/**
 * 自定义Spinner
 */
public class SpinnerCheckPerson extends Spinner{

    public SpinnerCheckPerson(Context context) {
        super(context);

    }
    public SpinnerCheckPerson(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public SpinnerCheckPerson(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * Must run before the spinner shows any choices. A repeated call swaps in a new adapter built
     * from the given list.
     */
    public void init(Context c, List<CheckPerson> data)
    {
        ArrayAdapter<CheckPerson> adapter = new ArrayAdapter<CheckPerson>(c, R.layout.simple_spinner_adapter, data);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
