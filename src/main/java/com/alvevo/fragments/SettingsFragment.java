/*
 * Settings screen with three expandable dropdowns, each a LinearLayout of TextView rows under a
 * header TextView. The start-screen list comes from the StartScreen constants and the show-tabs
 * list is Yes and No, each marked with its saved value from AppPrefs. Tapping a header toggles its
 * list with a vertical scale animation; tapping a row shows its text in the header, collapses the
 * list and writes the choice to AppPrefs by the dropdown's id. The Boolean tag drop_down_selected
 * on each row records the choice and drives the check icons drawn by expandDropdown.
 */
package com.alvevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevo.stock.R;

import app.prefs.AppPrefs;
import app.prefs.StartScreen;
import app.model.Exchanges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BaseFragment {

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    List<String> startScreenList = new ArrayList<String>();
    List<String> showTabsList = new ArrayList<String>();
    showTabsList.add("Yes");
    showTabsList.add("No");

    Arrays.asList(Exchanges.exchanges);
    // The names shown are each constant's toString, which StartScreen.valueOf must parse back when
    // a row is chosen.
    for (StartScreen startScreen : StartScreen.values()) {
      startScreenList.add(startScreen.toString());
    }

    rootView = inflater.inflate(R.layout.settings, container, false);
    screenName = "Settings";
    final LinearLayout dropdownStartScreen =
        (LinearLayout) findView(R.id.dropdown_start_screen);
    final TextView dropdownTextStartScreen =
        (TextView) findView(R.id.text_dropdown_start_screen);

    populateDropdown(startScreenList, dropdownStartScreen, AppPrefs.getStartScreen(mainActivity)
        .toString(), dropdownTextStartScreen);
    // A GONE list expands; any other state collapses.
    dropdownTextStartScreen.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (dropdownStartScreen.getVisibility() == View.GONE) {
          expandDropdown(dropdownStartScreen, dropdownTextStartScreen);
        } else {
          collapseDropdown(dropdownStartScreen, dropdownTextStartScreen);
        }
      }
    });

    final LinearLayout dropdownTabs = (LinearLayout) findView(R.id.dropdown_show_tabs);
    final TextView dropdownTextShowTabs = (TextView) findView(R.id.text_dropdown_show_tabs);

    populateDropdown(showTabsList, dropdownTabs, AppPrefs.getShowTabsLabel(mainActivity),
        dropdownTextShowTabs);
    dropdownTextShowTabs.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (dropdownTabs.getVisibility() == View.GONE) {
          expandDropdown(dropdownTabs, dropdownTextShowTabs);
        } else {
          collapseDropdown(dropdownTabs, dropdownTextShowTabs);
        }
      }
    });

    final LinearLayout dropdownSource = (LinearLayout) findView(R.id.dropdown_show_source);
    final TextView dropdownTextShowSource =
        (TextView) findView(R.id.text_dropdown_show_source);

    dropdownTextShowSource.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (dropdownSource.getVisibility() == View.GONE) {
          expandDropdown(dropdownSource, dropdownTextShowSource);
        } else {
          collapseDropdown(dropdownSource, dropdownTextShowSource);
        }
      }
    });
  }

  @Override
  public void onButtonClick(View view) {

  }

  /**
   * Replaces the list's rows with one row per value; the row whose text equals displayText,
   * ignoring case, is tagged selected and its text shown in the header. If none matches, every row
   * is tagged false and the header keeps its text.
   */
  private void populateDropdown(List<String> values, final LinearLayout dropdown, String displayText,
      final TextView selectedView) {
    dropdown.removeAllViews();
    for (String str : values) {
      final TextView item =
          (TextView) LayoutInflater.from(mainActivity).inflate(R.layout.dropdown_item, null);
      item.setText(str);
      if (str.equalsIgnoreCase(displayText)) {
        item.setTag(R.id.drop_down_selected, true);
        selectedView.setText(str);
      } else {
        item.setTag(R.id.drop_down_selected, false);
      }
      item.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Only the tags of the other rows are reset here; their check icons are redrawn from the
          // tags the next time expandDropdown runs.
          TextView view = (TextView) v;
          selectedView.setText(view.getText());
          collapseDropdown(dropdown, selectedView);
          view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_dropdown_checked, 0);
          view.setTag(R.id.drop_down_selected, true);

          for (int i = 0; i < dropdown.getChildCount(); i++) {
            TextView childView = (TextView) dropdown.getChildAt(i);
            // Rows are matched by text, so two rows with the same text both stay selected.
            if (!childView.getText().equals(view.getText())) {
              childView.setTag(R.id.drop_down_selected, false);
            }
          }

          // The preference written follows the dropdown's id: show-tabs stores the text, the
          // source list stores nothing, and any other list is taken as the start screen.
          if (dropdown.getId() == R.id.dropdown_show_tabs) {
            AppPrefs.setShowTabs(mainActivity, view.getText().toString());
          } else if (dropdown.getId() == R.id.dropdown_show_source) {

          } else {
            AppPrefs.setStartScreen(mainActivity,
                StartScreen.valueOf(view.getText().toString()));
          }
        }
      });
      dropdown.addView(item);
    }
  }

  /**
   * Does nothing if already visible; otherwise scales the list from zero to full height over the
   * dropdown_amination_time resource and shows it at once.
   */
  private void expandDropdown(LinearLayout dropdownList, TextView topElement) {
    if (dropdownList.getVisibility() != View.VISIBLE) {
      ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
      anim.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
      dropdownList.startAnimation(anim);
      topElement.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_dropdown_close, 0);
      dropdownList.setVisibility(View.VISIBLE);
      // Every row must carry a Boolean drop_down_selected tag, as populateDropdown sets, or the
      // unboxing fails.
      for (int i = 0; i < dropdownList.getChildCount(); i++) {
        TextView view = (TextView) dropdownList.getChildAt(i);
        if ((Boolean) view.getTag(R.id.drop_down_selected)) {
          view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_dropdown_checked, 0);
        } else {
          view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }
    }
  }

  /**
   * The list is hidden only when the shrinking animation ends, so until then it still reports
   * VISIBLE and a header tap calls collapse again.
   */
  private void collapseDropdown(final View dropdownList, TextView topElement) {
    if (dropdownList.getVisibility() == View.VISIBLE) {
      ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
      anim.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
      anim.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          dropdownList.setVisibility(View.GONE);
        }
      });
      // The header takes the icn_dropdown_open icon as soon as collapsing starts.
      topElement.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_dropdown_open, 0);
      dropdownList.startAnimation(anim);
    }
  }

}
