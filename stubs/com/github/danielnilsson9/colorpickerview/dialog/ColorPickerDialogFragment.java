// Small working replacement for the colour picker library's dialog fragment (the library is not
// served here), written from this app's calls: a dialog built in code whose sliders set red, green,
// blue (and alpha, when asked for) while a swatch shows the colour; OK hands it to the activity.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialogFragment extends DialogFragment {

	public interface ColorPickerDialogListener {
		void onColorSelected(int dialogId, int color);

		void onDialogDismissed(int dialogId);
	}

	private int color;
	private View swatch;

	public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
			int initialColor, boolean showAlphaSlider) {
		ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", dialogId);
		args.putString("title", title);
		args.putString("ok", okButtonText);
		args.putInt("color", initialColor);
		args.putBoolean("alpha", showAlphaSlider);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		boolean alpha = args.getBoolean("alpha");
		color = alpha ? args.getInt("color") : args.getInt("color") | 0xFF000000;

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(getActivity());
		swatch.setBackgroundColor(color);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 80);
		// Bit offsets of red, green and blue in an ARGB colour, then alpha.
		int[] shifts = alpha ? new int[] { 16, 8, 0, 24 } : new int[] { 16, 8, 0 };
		for (final int shift : shifts) {
			SeekBar bar = new SeekBar(getActivity());
			bar.setMax(255);
			bar.setProgress((color >>> shift) & 0xFF);
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
					color = (color & ~(0xFF << shift)) | (value << shift);
					swatch.setBackgroundColor(color);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}

		String title = args.getString("title");
		String ok = args.getString("ok");
		return new AlertDialog.Builder(getActivity(), getTheme())
				.setTitle(title != null ? title : "Pick a colour")
				.setView(layout)
				.setPositiveButton(ok != null ? ok : "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("id"), color);
					}
				}).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
	}
}
