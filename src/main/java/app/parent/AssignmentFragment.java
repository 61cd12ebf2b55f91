package app.parent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pridevio.rainbow.R;

/** The ASSIGNMENT tab: the assignments themselves are listed by the assignments screen. */
public class AssignmentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_assignment, container, false);
    }
}
