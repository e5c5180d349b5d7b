/*
 * Lists favourite themes in a two-column grid, rebuilt on every resume from the stored theme list
 * and filtered by each title's boolean preference. An item callback removes that theme, clears its
 * flag, rewrites or deletes the stored list, and reloads, so the grid and the store stay in step.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.FavouriteThemesAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagotyVideoListModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The themes hearted in a preview (SharedPrefs.All_THEME_DETAILS, each with its title flag set).
 * The heart of a row unfavourites it.
 */
public class FavoutiteFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView tv_not_found;
    /**
     * Backing list for each new adapter; loadFavourites clears and refills it, and unfavourite
     * indexes it with adapter positions.
     */
    private final ArrayList<CatagotyVideoListModel> favourites = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up themes hearted on another screen while this one was hidden.
        loadFavourites();
    }

    private void loadFavourites() {
        favourites.clear();
        String output = SharedPrefs.getString(getContext(), SharedPrefs.All_THEME_DETAILS, "");
        // An absent or empty stored string leaves the list empty, so the not-found text shows.
        if (!output.isEmpty()) {
            try {
                ArrayList<CatagotyVideoListModel> stored = new Gson().fromJson(output, new TypeToken<ArrayList<CatagotyVideoListModel>>() {
                }.getType());
                // A theme with no title is skipped because its title is the preference key of its
                // flag; for example, a theme titled "Neon" is listed only while key "Neon" is
                // true.
                for (CatagotyVideoListModel theme : stored) {
                    if (theme != null && theme.getTitle() != null && SharedPrefs.getBoolean(getContext(), theme.getTitle(), false)) {
                        favourites.add(theme);
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged, and the list stays as filled so far (empty if parsing
                // failed at once).
                e.printStackTrace();
            }
        }
        // A new adapter is set on every load, so the positions it reports index the current
        // favourites list.
        recyclerView.setAdapter(new FavouriteThemesAdapter(getActivity(), favourites, new FavouriteThemesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                unfavourite(position);
            }
        }));
        tv_not_found.setVisibility(favourites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void unfavourite(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= favourites.size()) {
            return;
        }
        CatagotyVideoListModel theme = favourites.remove(position);
        SharedPrefs.save(getContext(), theme.getTitle(), false);
        // The stored list is overwritten with the filtered favourites only, so entries whose flag
        // was false are dropped from it too. When the last one goes, the key is removed instead of
        // storing an empty array.
        if (favourites.isEmpty()) {
            SharedPrefs.removeKey(getContext(), SharedPrefs.All_THEME_DETAILS);
        } else {
            SharedPrefs.save(getContext(), SharedPrefs.All_THEME_DETAILS, new Gson().toJson(favourites));
        }
        // Reads back what was just written; apply has already updated the in-memory preferences,
        // so the removed theme is gone.
        loadFavourites();
    }
}
