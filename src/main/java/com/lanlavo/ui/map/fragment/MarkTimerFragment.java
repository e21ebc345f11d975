/*
 * Shows a time picker inflated from a layout and turns its chosen hour and minute into a
 * colon-joined string; getTime reads the picker that onCreateView stores, so it works only after
 * the view exists.
 */
package com.lanlavo.ui.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavo.R;

import net.simonvt.timepicker.TimePicker;

/**
 * 地点标记定时
 * 
 */
public class MarkTimerFragment extends Fragment
{
    TimePicker              mTimePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_mark_repeat, container, false);
        mTimePicker = (TimePicker)contentView.findViewById(R.id.timePicker);
        return contentView;
    }

    /**
     * Pads each one-digit value with a leading zero, so hour 7 and minute 5 give "07:05".
     */
    public String  getTime()
    {
        String hour = "" + mTimePicker.getCurrentHour();
        String miute = "" + mTimePicker.getCurrentMinute();
        if (hour.length() == 1)
        {
            hour = "0" + hour;
        }
        if (miute.length() == 1)
        {
            miute = "0" + miute;
        }
        return hour + ":" + miute;
    }
}
