/*
 * Shows the home screen, where each of four text items opens one quote category. onCreateView
 * inflates the layout and finds the four views. It gives each view a click listener that builds
 * the matching category fragment and swaps it into nav_host_fragment.
 */
package com.zaldero.offline_quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {

TextView deep,inspirational,motivational,focus;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
View view= inflater.inflate(R.layout.fragment_home,container,false);
deep=view.findViewById(R.id.deep);
inspirational=view.findViewById(R.id.inspirational);
motivational=view.findViewById(R.id.motivational);
focus=view.findViewById(R.id.focus);
deep.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        deep_quotes fragment=new deep_quotes();

        // replace removes the fragment now in the container. The transaction is not added to the
        // back stack, so pressing Back does not undo the swap.
        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,fragment).commit();

        }
        });
        inspirational.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        inspirational_quotes fragment=new inspirational_quotes();

        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,fragment).commit();

        }
        });
        motivational.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        motivational_quotes fragment=new motivational_quotes();

        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,fragment).commit();

        }
        });
        focus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        focus_quotes fragment=new focus_quotes();

        getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,fragment).commit();

        }
        });
        return view;

        }
        }
