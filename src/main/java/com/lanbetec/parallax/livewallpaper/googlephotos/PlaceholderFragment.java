/*
 * A Fragment with three static lists of untyped objects, shared by every instance in the process
 * and kept when the fragment is re-created; handleResult takes an auth token and an account name.
 */
package com.lanbetec.parallax.livewallpaper.googlephotos;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PlaceholderFragment extends Fragment {

    private static ArrayList<Object> albums = new ArrayList<Object>();
    private static ArrayList<Object> photos = new ArrayList<Object>();
    private static ArrayList<Object> albumSend = new ArrayList<Object>();

    public void handleResult(String authToken, String authAccount) {
        throw new NullPointerException();
    }

}
