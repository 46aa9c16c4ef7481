/*
 * Shows a sorting dialog with two radio groups, one for the field (number of photos, last
 * modified, name) and one for the direction. The choice is saved as a single int under
 * "selectedsort" through PrefsHelper, using field*2, plus 1 for ascending: 0/1 number of photos,
 * 2/3 last modified, 4/5 name. On opening, both groups are preselected from the saved code. On
 * Select the code is rebuilt, saved and passed to the sort listener if one is set.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.parallax.livewallpaper.R;

public class SortDialog {

    /**
     * Optional; when unset the choice is only saved.
     */
    private SortListener sortListener;

    public void setDialogListener(SortDialog.SortDialogListener dialogListener) {
    }

    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    /**
     * The combined field-and-direction code, 0 to 5, that is saved.
     */
    private int sortOrder;
    /**
     * Field index: 0 number of photos, 1 last modified, 2 name.
     */
    private int sortBy;
    Context context;

    public SortDialog(Context context) {
        this.context = context;
    }

    public void showSortDialog() {

        // Build the sorting dialog with a custom layout
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this.context);
        mBuilder.title("Sorting");
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mView = inflater.inflate(R.layout.sortingdialog, null);


        mBuilder.customView(mView, true);
        // Add radio group
        final RadioGroup sortGroup = mView.findViewById(R.id.myRadioGroup);
        final RadioButton numberOfPhotosButton = mView.findViewById(R.id.numberofphotos);
        final RadioButton lastModifiedButton = mView.findViewById(R.id.lastmodified);
        final RadioButton name = mView.findViewById(R.id.name);

        // The default case covers an unsaved value (-1), so exactly one field button is always
        // checked.
        switch (getSavedSortBy()) {
            case 1:
                lastModifiedButton.setChecked(true);

                break;
            case 2:
                name.setChecked(true);

                break;
            default:
                numberOfPhotosButton.setChecked(true);
                break;
        }
        // Add a second radio group and set initial selected value
        final RadioGroup orderGroup = mView.findViewById(R.id.mySortGroup);
        final RadioButton ascn = mView.findViewById(R.id.ascending);
        final RadioButton descn = mView.findViewById(R.id.descending);

        // even values are descending, odd values ascending
        switch (getSavedSortOrder()) {
            case 0:
                descn.setChecked(true);
                break;
            case 1:
                ascn.setChecked(true);
                break;
            case 2:
                descn.setChecked(true);
                break;
            case 3:
                ascn.setChecked(true);
                break;
            case 4:
                descn.setChecked(true);
                break;
            case 5:
                ascn.setChecked(true);
                break;
        }
        // Reset before showing, so if no direction is checked on Select the saved code stays 0
        // (number of photos, descending).
        sortOrder = 0;
        mBuilder.positiveText("Select");
        mBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // A field button is always checked because of the preselection above, so sortBy is
                // always set here.
                int checkId = sortGroup.getCheckedRadioButtonId();
                switch (checkId) {
                    case R.id.numberofphotos:
                        sortBy = 0;
                        break;
                    case R.id.lastmodified:
                        sortBy = 1;
                        break;
                    case R.id.name:
                        sortBy = 2;
                        break;
                }

                checkId = orderGroup.getCheckedRadioButtonId();
                // Combines field and direction; for example, last modified (sortBy 1) with
                // ascending gives 3, and name with descending gives 4.
                switch (checkId) {
                    case R.id.ascending:
                        switch (sortBy) {
                            case 0:
                                sortOrder = 1;
                                break;
                            case 1:
                                sortOrder = 3;
                                break;
                            case 2:
                                sortOrder = 5;
                                break;
                        }
                        break;
                    case R.id.descending:
                        switch (sortBy) {
                            case 2:
                                sortOrder = 4;
                                break;
                            case 1:
                                sortOrder = 2;
                                break;
                            case 0:
                                sortOrder = 0;
                                break;
                        }
                        break;
                }
                // Saved before the listener runs, so a listener calling getSavedSortOrder already
                // sees the new code.
                PrefsHelper.putInt(context, "selectedsort", sortOrder);
                if (sortListener != null) {
                    sortListener.onSortChanged(sortOrder);


                }
            }
        });
        mBuilder.show();
    }

    /**
     * Returns saved sort order
     *
     * @return sort order
     */
    public int getSavedSortOrder() {

        // -1 when nothing has been saved yet.
        return PrefsHelper.getInt(context, "selectedsort");
    }

    /**
     * Returns the saved sort field: 0 number of photos, 1 last modified, 2 name
     *
     * @return sort field
     */
    private int getSavedSortBy() {
        // Halves the combined code; for example, 3 gives 1 (last modified), and -1 or any other
        // unknown value gives 0.
        int savedSort = PrefsHelper.getInt(context, "selectedsort");
        if (savedSort == 4 || savedSort == 5) {
            return 2;
        } else if (savedSort == 2 || savedSort == 3) {
            return 1;
        } else if (savedSort == 0 || savedSort == 1) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Receives the combined 0 to 5 code.
     */
    public interface SortListener {
        void onSortChanged(int sort);
    }

    public interface SortDialogListener {

    }
}
