/*
 * Lets the user view and edit a daily quiet-hours window stored in the default SharedPreferences
 * as an enable flag plus start and end hour and minute keys. onCreateView fills two "HH:mm" labels
 * from the stored times. onResume syncs the checkbox, enables or greys out the labels, and wires
 * taps on them to a TimePickerFragment that rewrites the tapped label. Nothing is written back
 * until the set button parses both labels into numbers and saves all five keys, after which the
 * screen goes back; cancel goes back without writing.
 */
package com.draritor.ownNgobrol2.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draritor.ownNgobrol2.R;

import java.util.Calendar;
import java.util.Locale;

public class Fragment_Quiet_Hours extends Fragment {
    private final String TAG = Fragment_Quiet_Hours.class.getSimpleName();
    @Bind(R.id.startTime)
    TextView startTime;
    @Bind(R.id.endTime)
    TextView endTime;
    @Bind(R.id.timeText)
    TextView timeText;
    @Bind(R.id.enableButton)
    CheckBox enabledButton;

    /**
     * Assigned in onCreateView and read by onResume, the click handlers and setButton, so all of
     * those depend on the view having been created first.
     */
    SharedPreferences pref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiet_hours, container, false);
        ButterKnife.bind(this, view);

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Missing keys default to 0, so a first visit shows 00:00 for both ends.
        int startHour = pref.getInt("startHourQuiet",0);
        int startMinute = pref.getInt("startMinuteQuiet",0);
        int endHour = pref.getInt("endHourQuiet",0);
        int endMinute = pref.getInt("endMinuteQuiet",0);

        // Each part is zero-padded to two digits, so hour 7 and minute 5 give "07:05". setButton
        // later splits on ':' and depends on this shape.
        startTime.setText(String.format(Locale.getDefault(),"%02d",startHour)+":"+String.format(Locale.getDefault(),"%02d",startMinute));
        endTime.setText(String.format(Locale.getDefault(),"%02d",endHour)+":"+String.format(Locale.getDefault(),"%02d",endMinute));



        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The checkbox is reset from the stored flag on every resume, so a toggle that was never
        // saved is undone when the fragment resumes again.
        boolean isChecked = pref.getBoolean("enableQuietHours",false);

        enabledButton.setChecked(isChecked);

        startTime.setEnabled(isChecked);
        endTime.setEnabled(isChecked);
        changeTimeTexts(isChecked);
        startTime.setClickable(isChecked);
        startTime.setClickable(isChecked);
        // Repeats the enable and colour steps above whenever the user toggles the box, so the
        // labels follow the checkbox before anything is saved.
        enabledButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                startTime.setEnabled(isChecked);
                endTime.setEnabled(isChecked);
                startTime.setClickable(isChecked);
                startTime.setClickable(isChecked);
                changeTimeTexts(isChecked);
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                // Passes -1 for a missing key so the picker opens at the current time, while the
                // label itself shows 00:00 for that case.
                timePickerFragment.setVars(pref.getInt("startHourQuiet",-1),pref.getInt("startMinuteQuiet",-1),startTime);
                timePickerFragment.show(getFragmentManager(),"start_time_picker");
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setVars(pref.getInt("endHourQuiet",-1),pref.getInt("endMinuteQuiet",-1),endTime);
                timePickerFragment.show(getFragmentManager(),"end_time_picker");
            }
        });

        // Runs only here, so the summary shows the label texts as they were at resume time.
        setTimeText();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Joins the two labels with a dash, for example "22:00 - 06:30".
     */
    private void setTimeText() {
        timeText.setText(startTime.getText()+" - "+endTime.getText());
    }

    /**
     * Splits each label on ':' into hour and minute, so "06:30" becomes 6 and 30, and stores them
     * together with the checkbox state before leaving the screen.
     */
    @OnClick(R.id.set)
    public void setButton(){
        if (enabledButton.isChecked()) {
            String startTimeText = startTime.getText().toString();
            String endTimeText = endTime.getText().toString();

            String[] startTime = startTimeText.split(":");
            String[] endTime = endTimeText.split(":");

            // parseInt accepts the leading zero, so "07" gives 7; label text not in "HH:mm" form
            // would throw here.
            int startHour = Integer.parseInt(startTime[0]);
            int startMinute = Integer.parseInt(startTime[1]);

            int endHour = Integer.parseInt(endTime[0]);
            int endMinute = Integer.parseInt(endTime[1]);

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("enableQuietHours", enabledButton.isChecked());
            editor.putInt("startHourQuiet", startHour);
            editor.putInt("startMinuteQuiet", startMinute);
            editor.putInt("endHourQuiet", endHour);
            editor.putInt("endMinuteQuiet", endMinute);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so later reads already see the new values.
            editor.apply();
        } else {
            String startTimeText = startTime.getText().toString();
            String endTimeText = endTime.getText().toString();

            String[] startTime = startTimeText.split(":");
            String[] endTime = endTimeText.split(":");

            int startHour = Integer.parseInt(startTime[0]);
            int startMinute = Integer.parseInt(startTime[1]);

            int endHour = Integer.parseInt(endTime[0]);
            int endMinute = Integer.parseInt(endTime[1]);

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("enableQuietHours", enabledButton.isChecked());
            editor.putInt("startHourQuiet", startHour);
            editor.putInt("startMinuteQuiet", startMinute);
            editor.putInt("endHourQuiet", endHour);
            editor.putInt("endMinuteQuiet", endMinute);
            editor.apply();
        }
        getActivity().onBackPressed();
    }

    /**
     * Uses grey when enabled and grey_5 when disabled. ColorStateList.valueOf gives one colour for
     * every state, so this call must accompany each setEnabled change for the colour to match.
     */
    private void changeTimeTexts(boolean isChecked) {
        if(isChecked){
            startTime.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.grey)));
            endTime.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.grey)));
        }else{
            startTime.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.grey_5)));
            endTime.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(),R.color.grey_5)));
        }
    }

    @OnClick(R.id.cancel)
    public void cancelButton(){
        getActivity().onBackPressed();
    }


    /**
     * Shows a TimePickerDialog seeded from setVars and writes the chosen time into a label.
     * setVars has to be called before show, because hour, minute and the target label are plain
     * fields, not fragment arguments.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        private TextView timeViewer;
        private int hour;
        private int minute;

        public void setVars(int startHour,int startMinute,TextView timeViewer){
            this.hour = startHour;
            this.minute = startMinute;
            this.timeViewer = timeViewer;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With this off, a back press or an outside tap does not dismiss the dialog, so it
            // closes only through its own buttons.
            this.setCancelable(false);

            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // A value of -1 (nothing stored yet) is replaced by the current time. A stored 00:30
            // opens at 00:30.
            if(hour<0){
                hour = c.get(Calendar.HOUR_OF_DAY);
            }
            if(minute<0) {
                minute = c.get(Calendar.MINUTE);
            }

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (timeViewer == null) {
                // Recreated after a rotation without setVars: write to the field it was opened for.
                timeViewer = getActivity().findViewById("start_time_picker".equals(getTag()) ? R.id.startTime : R.id.endTime);
            }
            // Pads both parts to two digits, so 7 and 5 give "07:05" and 10 and 45 stay "10:45".
            // This matches the form setButton parses.
            timeViewer.setText((hourOfDay<=9?"0"+hourOfDay:hourOfDay)+":"+(minute>9?minute:"0"+minute));
        }
    }
}
