/*
 * Sorts a list of file paths in place, by file name or by last-modified time, ascending or
 * descending, then hands the sorted list to a SortListener and stores the chosen criterion and
 * order in preferences. showSortDialog shows a dialog with two radio groups preselected from the
 * stored values; pressing Select reads the checked buttons' labels and passes them to sort. The
 * constructor calls ensureDefaults, so stored values exist before the dialog reads them. The
 * listener receives the same list instance that the caller passed in.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbetec.parallax.livewallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PhotoSorter {
    /**
     * The stored values are the literal strings "Name" or "Last modifyDate" and "Asending" or
     * "Desending", and both sort and showSortDialog match them case-insensitively.
     */
    public static String sortNameKey = "Nameofsorting";
    public static String sortOrderKey = "Typeofsorting";
    ArrayList<String> photoPaths = new ArrayList<>();
    Activity activity;
    SortListener listener;

    public PhotoSorter(Activity activity, ArrayList<String> photoPaths, SortListener listener) {
        this.activity = activity;
        // Keeps the caller's list reference, so each sort reorders the caller's list as well.
        this.photoPaths = photoPaths;
        this.listener = listener;
        ensureDefaults();
    }

    /**
     * The pair is matched case-insensitively against the four supported combinations; any other
     * pair sorts nothing and calls no listener, yet is still stored below.
     */
    public void sort(final String sortName, String sortOrder) {
        try {
            if (sortName.equalsIgnoreCase("Name")
                    && sortOrder.equalsIgnoreCase("Asending")) {
                // An empty list is not sorted and the listener is not called, but the chosen pair
                // is still stored.
                if (photoPaths.size() > 0 && photoPaths != null) {

                    Collections.sort(photoPaths, new Comparator<String>() {

                        public int compare(String s1, String s2) {
                            File file2 = new File(s2);
                            String name2 = file2.getName();
                            File file1 = new File(s1);
                            String name1 = file1.getName();
                            // Only the last path segment counts, e.g. "/b/alpha.jpg" comes before
                            // "/a/Zeta.jpg" whatever the folders; Collections.sort is stable, so
                            // equal names keep their input order.
                            return name1.compareToIgnoreCase(name2);
                        }
                    });
                    listener.onSorted(photoPaths);
                }
            } else if (sortName.equalsIgnoreCase("Name")
                    && sortOrder.equalsIgnoreCase("Desending")) {
                if (photoPaths.size() > 0 && photoPaths != null) {
                    Collections.sort(photoPaths, new Comparator<String>() {

                        public int compare(String s1, String s2) {
                            File file2 = new File(s2);
                            String name2 = file2.getName();
                            File file1 = new File(s1);
                            String name1 = file1.getName();
                            // Descending order comes from swapping the operands.
                            return name2.compareToIgnoreCase(name1);
                        }
                    });
                    listener.onSorted(photoPaths);
                }
            } else if (sortName.equalsIgnoreCase("Last modifyDate")
                    && sortOrder.equalsIgnoreCase("Asending")) {
                if (photoPaths.size() > 0 && photoPaths != null) {
                    Collections.sort(photoPaths, new Comparator<String>() {

                        public int compare(String s1, String s2) {
                            File file1 = new File(s1);
                            Date lm1 = new Date(file1.lastModified());
                            File file2 = new File(s2);
                            Date lm2 = new Date(file2.lastModified());

                            // File.lastModified gives 0 for a file that does not exist, so such
                            // paths come first in ascending order; each comparison reads the file
                            // system, once per path.
                            return lm1.compareTo(lm2);
                        }
                    });
                    listener.onSorted(photoPaths);
                }
            } else if (sortName.equalsIgnoreCase("Last modifyDate")
                    && sortOrder.equalsIgnoreCase("Desending")) {
                if (photoPaths.size() > 0 && photoPaths != null) {
                    Collections.sort(photoPaths, new Comparator<String>() {

                        public int compare(String s1, String s2) {
                            File file1 = new File(s1);
                            Date lm1 = new Date(file1.lastModified());
                            File file2 = new File(s2);
                            Date lm2 = new Date(file2.lastModified());

                            return lm2.compareTo(lm1);
                        }
                    });
                    listener.onSorted(photoPaths);
                }

            }
            // Saved only after the sort and the listener call; an exception thrown earlier in the
            // try skips both writes.
            PrefsHelper.putString(activity, sortNameKey, sortName);
            PrefsHelper.putString(activity, sortOrderKey, sortOrder);
        } catch (Exception e) {
        }
    }

    public void showSortDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(new ContextThemeWrapper(activity,
                R.style.Dialogue));
        builder.title("Sorting");
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.sorting_photoliast, null);
        builder.customView(v, true);
        final RadioGroup sortNameGroup = v
                .findViewById(R.id.myRadioGroup);

        final RadioButton lastModifiedButton = v
                .findViewById(R.id.lastmodified);
        final RadioButton nameButton = v.findViewById(R.id.name);
        // Calls equalsIgnoreCase on the stored value, so it depends on ensureDefaults having
        // stored one in the constructor.
        if (PrefsHelper.getString(this.activity, this.sortNameKey).equalsIgnoreCase(
                "Name")) {
            nameButton.setChecked(true);
        } else if (PrefsHelper.getString(this.activity, this.sortNameKey)
                .equalsIgnoreCase("Last modifyDate")) {
            lastModifiedButton.setChecked(true);
        }

        final RadioGroup sortOrderGroup = v.findViewById(R.id.mySortGroup);
        final RadioButton ascendingButton = v
                .findViewById(R.id.ascending);
        final RadioButton descendingButton = v
                .findViewById(R.id.descending);

        if (PrefsHelper.getString(this.activity, this.sortOrderKey)
                .equalsIgnoreCase("Asending")) {
            ascendingButton.setChecked(true);
        } else if (PrefsHelper.getString(this.activity, this.sortOrderKey)
                .equalsIgnoreCase("Desending")) {
            descendingButton.setChecked(true);
        }

        builder.positiveText("Select");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                int selectedId = sortNameGroup.getCheckedRadioButtonId();
                RadioButton radioButton = sortNameGroup
                        .findViewById(selectedId);
                // The button label itself becomes the sort key, so the layout's labels must read
                // exactly as the strings sort compares against.
                String sortName = radioButton.getText().toString();

                int selectedOrderId = sortOrderGroup.getCheckedRadioButtonId();
                RadioButton orderButton = sortOrderGroup
                        .findViewById(selectedOrderId);
                String sortOrder = orderButton.getText().toString();
                // Runs on the dialog's click, so a date sort performs all its file lookups on that
                // thread.
                sort(sortName, sortOrder);
            }
        });


        builder.show();
    }

    /**
     * Writes "Name" and "Asending" only for keys that are not yet stored, so earlier choices
     * survive. A null from getString counts as not yet stored.
     */
    public void ensureDefaults() {
        if (PrefsHelper.getString(this.activity, this.sortNameKey) == null) {
            PrefsHelper.putString(this.activity, this.sortNameKey, "Name");
        }
        if (PrefsHelper.getString(this.activity, this.sortOrderKey) == null) {
            PrefsHelper.putString(this.activity, this.sortOrderKey, "Asending");
        }
    }
}
