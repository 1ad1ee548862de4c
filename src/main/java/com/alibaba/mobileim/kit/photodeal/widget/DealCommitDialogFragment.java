/*
 * Dialog that asks the user to confirm committing an edit and offers a save checkbox. The save
 * button toggles a flag and swaps its image; yes cancels the dialog and passes the flag to
 * commitListener, and no only cancels. The window has no title and a transparent background, and
 * is sized to 280x170 dp and centered each time the fragment resumes.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import unnamed.DensityUtils2;
import unnamed.ResourceIds;

public class DealCommitDialogFragment extends DialogFragment implements
		View.OnClickListener {

	public interface CommitListener {
		public void onCommit(boolean checked);
	}

	public CommitListener commitListener;

	private ImageButton saveButton;
	private Button yesButton;
	private Button noButton;
	/**
	 * Starts unchecked and changes only through the save button.
	 */
	private boolean checked = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The no-title feature is requested before the layout is inflated, because Android
		// requires window features to be requested before content is added.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow()
				.setBackgroundDrawableResource(android.R.color.transparent);
		View view = inflater.inflate(
				ResourceIds.layout.aliwx_photo_deal_commit_dialog_fragment, container);
		this.saveButton = (ImageButton) view
				.findViewById(ResourceIds.id.save_btn);
		this.yesButton = (Button) view.findViewById(ResourceIds.id.yes_btn);
		this.noButton = (Button) view.findViewById(ResourceIds.id.no_btn);
		this.saveButton.setOnClickListener(this);
		this.yesButton.setOnClickListener(this);
		this.noButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sized here on each resume, when the dialog window is showing, rather than at creation.
		Window window = getDialog().getWindow();
		window.setLayout(DensityUtils2.dpToPx(getActivity(), 280),
				DensityUtils2.dpToPx(getActivity(), 170));
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.id.save_btn) {
			// The image is swapped to match the new state, so the button acts as a checkbox.
			checked = !checked;
			if (checked) {
				saveButton.setImageResource(ResourceIds.drawable.checkbox_pressed);
			} else {
				saveButton.setImageResource(ResourceIds.drawable.aliwx_common_checkbox_normal_20);
			}

		} else if (id == ResourceIds.id.no_btn) {
			this.getDialog().cancel();
		} else if (id == ResourceIds.id.yes_btn) {
			// The dialog is cancelled before the callback runs. With no listener set, yes just
			// closes the dialog, like no.
			this.getDialog().cancel();
			if (commitListener != null) {
				commitListener.onCommit(checked);
			}
		}
	}
}
