/*
 * Keeps the date chosen in a DatePickerDialog and shows it as day/month/year text on a button,
 * both when constructed and on each pick.
 */
package com.alvevo.activity;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

public class DateSelector implements DatePickerDialog.OnDateSetListener {

	private int year, month, day;
	
	  Button dateButton;
	
	
	public DateSelector(int year, int month, int day, Button dateButton) {
	
		this.year = year;
		this.month = month;
		this.day = day;
		this.dateButton = dateButton;
		// Month is zero-based, as the picker reports it, so month 0 shows as 1.
		dateButton.setText(day + "/" + (month + 1) + "/" + year);
	}


	public int getDay() {
		return day;
	}


	public int getMonth() {
		return month;
	}


	public int getYear() {
		return year;
	}


	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		 dateButton.setText(this.day + "/" + (this.month + 1) + "/"
				+ this.year);
		
	}

}
