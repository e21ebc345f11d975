// Stand-in for net.simonvt's TimePicker backport: a small replacement that is the platform TimePicker under the library's name
// (getCurrentHour() and getCurrentMinute() come from it).
package net.simonvt.timepicker;

import android.content.Context;
import android.util.AttributeSet;

public class TimePicker extends android.widget.TimePicker {
	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
