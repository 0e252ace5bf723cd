/*
 * Shows an AlertDialog containing a grid of color swatches, reports the tapped color to a
 * listener, then dismisses itself. The outer fragment holds the color list, the selected color and
 * the column count. It lazily builds a single ColorAdapter2 that copies the colors and draws each
 * cell as an outlined oval, or as a crossed-out empty circle for NO_COLOR. refreshGrid is the
 * shared step that attaches the adapter once the fragment is added and the grid view exists, so it
 * is called from onAttach, from dialog creation and after state is restored. Colors and selection
 * survive recreation through the saved-instance bundle.
 */
package app.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evernote.android.state.StateSaver;

/**
 * A dialog for picking a color.
 */
public class ColorPickerDialog extends DialogFragment {
	/**
	 * Sentinel for the "no color" entry; because 0 is also fully transparent black, that color is
	 * always treated as this entry and never shown as a real swatch.
	 */
	public static final int NO_COLOR = 0;

	// Arguments
	public int titleId = R.string.color_picker_default_title;
	public int columns = 5;

	// Views
	public GridView colorGrid;

	// State
	public int[] colors = new int[0];
	/**
	 * Color highlighted in the grid; refreshGrid copies it into the adapter, so assigning this
	 * field alone does not update the view.
	 */
	public int selectedColor;


	/**
	 * Layout inflated for each cell; getView styles the view with id color_view inside it, and
	 * leaves that view untouched unless it is an ImageView or TextView.
	 */
	public int itemLayout = R.layout.dash_grid_item_color;

	/**
	 * Builds the dialog from the arguments and any saved state; the grid is wired up before the
	 * final refreshGrid so the adapter can be attached to it.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dash_dialog_colors, null);

		// Arguments override both fields; a missing title keeps the field default, a missing
		// column count reads as 0.
		final Bundle args = getArguments();
		if (args != null) {
			titleId = args.getInt("title_id", titleId);
			columns = args.getInt("columns");
		}

		// Restores what onSaveInstanceState stored, before any adapter exists, because the adapter
		// copies colors when it is built; colorGrid is still unset here, so this refreshGrid can
		// only create the adapter, and the later call attaches it.
		if (savedInstanceState != null) {
			colors = savedInstanceState.getIntArray("colors");
			selectedColor = (int) savedInstanceState.getSerializable("selected_color");
			refreshGrid();
		}

		colorGrid = view.findViewById(R.id.color_grid);
		colorGrid.setNumColumns(columns);
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The listener is the target fragment, else the parent fragment, else the activity
				Fragment fragment = ColorPickerDialog.this;
				Fragment candidate = fragment.getTargetFragment();
				ColorSelectedListener fragmentListener;
				// Each candidate is used only if it implements ColorSelectedListener; when none
				// does, the dialog still dismisses without reporting anything.
				if (!(candidate instanceof ColorSelectedListener)) {
					candidate = fragment.getParentFragment();
					if (!(candidate instanceof ColorSelectedListener)) {
						FragmentActivity activity = fragment.getActivity();
						if (activity instanceof ColorSelectedListener) {
							fragmentListener = (ColorSelectedListener) activity;
						} else {
							fragmentListener = null;
						}
					} else {
						fragmentListener = (ColorSelectedListener) candidate;
					}
				} else {
					fragmentListener = (ColorSelectedListener) candidate;
				}
				if (fragmentListener != null) {
					// Reads the adapter's own copy of the colors, so the position matches what the
					// grid shows.
					fragmentListener.onColorSelected(adapter.colors.get(position).intValue());
				}
				dismiss();
			}
		});
		refreshGrid();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle(titleId);
		return builder.create();
	}

	/**
	 * Creates the adapter at most once, and only while the fragment is added, because the adapter
	 * inflates through getActivity; after that it pushes selectedColor into the adapter and binds
	 * the adapter to the grid whenever the grid exists.
	 */
	public final void refreshGrid() {
		if (isAdded() && adapter == null) {
			adapter = new ColorAdapter2();
		}
		if (adapter != null && colorGrid != null) {
			// Notifies the adapter only when the selection actually changed.
			if (adapter.selectedColor != selectedColor) {
				adapter.selectedColor = selectedColor;
				adapter.notifyDataSetChanged();
			}
			colorGrid.setAdapter(adapter);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// With an empty list there is nothing to show yet, so the adapter is left to be created by
		// onCreateDialog.
		if (colors.length > 0) {
			refreshGrid();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray("colors", colors);
		// The int is boxed and stored as a Serializable; onCreateDialog casts it back to int, so a
		// bundle that has colors must also have this key.
		outState.putSerializable("selected_color", selectedColor);
		StateSaver.saveInstanceState(this, outState);
	}

	/**
	 * Implemented by whichever of the target fragment, parent fragment or activity should receive
	 * the picked color.
	 */
	public interface ColorSelectedListener {
		void onColorSelected(int color);
	}

	/**
	 * Created lazily by refreshGrid; it stays null until the fragment is added.
	 */
	public ColorAdapter2 adapter;

	/** Draws a diagonal line across its bounds; marks the "no color" swatch. */
	public static class ColorSwatchDrawable extends Drawable {

		public Paint paint;
		/**
		 * Stroke color; the constructor copies it into paint, so a later change must also be
		 * applied to paint, as setViewNoColor does.
		 */
		public int color = 0xffd32f2f;

		public ColorSwatchDrawable(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is 2 dp converted by screen density, so a density of 3 gives 6 px.
			paint.setStrokeWidth(2f * density);
			paint.setColor(color);
		}

		@Override
		public void draw(Canvas canvas) {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			// The line runs from the bottom-left to the top-right corner of the canvas size.
			canvas.drawLine(0, height, width, 0, paint);
		}

		/**
		 * Alpha and color filter are ignored, and the drawable reports itself as translucent
		 * because it paints only a thin line.
		 */
		@Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
		@Override public void setAlpha(int alpha) {}
		@Override public void setColorFilter(ColorFilter colorFilter) {}
	}

	/**
	 * Adapter over a snapshot of the outer colors taken when it is built; later changes to the
	 * outer array are not seen by this instance.
	 */
	public class ColorAdapter2 extends BaseAdapter {

		public List<Integer> colors = new ArrayList<>();
		public int selectedColor;

		public ColorAdapter2() {
			for (int color: ColorPickerDialog.this.colors) {
				colors.add(color);
			}
		}

		/**
		 * The two view types keep recycled cells apart: NO_COLOR cells (type 0) get only views
		 * from other NO_COLOR cells, and colored cells (type 1) only views from colored ones.
		 */
		@Override public int getViewTypeCount() { return 2; }

		@Override
		public int getItemViewType(int position) {
			return colors.get(position) != NO_COLOR ? 1 : 0;
		}

		@Override public int getCount() { return colors.size(); }

		@Override public Object getItem(int position) { return colors.get(position); }

		/**
		 * The color itself serves as the item id, so duplicate colors share an id.
		 */
		@Override public long getItemId(int position) { return colors.get(position); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are restyled below, and only a missing view is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(itemLayout, parent, false);
			}

			int color = colors.get(position);
			final View colorView = convertView.findViewById(R.id.color_view);
			if (color == NO_COLOR) {
				setViewNoColor(colorView);
			} else {
				setViewGradientColor(colorView, color);
			}

			// Every cell whose color equals selectedColor gets the highlight, so duplicates of it
			// are all highlighted; other cells are set to transparent, which clears a highlight
			// left on a recycled view.
			int bgColor = color == selectedColor ? 0x6633b5e5 : Color.TRANSPARENT;
			convertView.setBackgroundColor(bgColor);

			return convertView;
		}

		private void setViewGradientColor(View colorView, int color) {
			if (colorView instanceof ImageView) {
				ImageView imageView = (ImageView) colorView;
				Resources resources = imageView.getContext().getResources();
				Drawable previousDrawable = imageView.getDrawable();
				GradientDrawable gradientDrawable = null;
				// A GradientDrawable left by an earlier colored cell is restyled and reused rather
				// than replaced.
				if (previousDrawable != null && previousDrawable instanceof GradientDrawable) {
					gradientDrawable = (GradientDrawable) previousDrawable;
				} else {
					gradientDrawable = new GradientDrawable();
					gradientDrawable.setShape(GradientDrawable.OVAL);
				}

				// The border is a darker shade of the swatch color
				int darkerColor = Color.rgb(
						192 * Color.red(color) / 256,
						192 * Color.green(color) / 256,
						192 * Color.blue(color) / 256);
				gradientDrawable.setColor(color);
				int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
						resources.getDisplayMetrics());
				// The border is 1 dp, and each channel is scaled by 192/256 with integer division,
				// so red 200 becomes 150 and 255 becomes 191; Color.rgb makes the border opaque
				// whatever the swatch alpha.
				gradientDrawable.setStroke(borderWidth, darkerColor);
				imageView.setImageDrawable(gradientDrawable);
			} else if (colorView instanceof TextView) {
				((TextView) colorView).setTextColor(color);
			}
		}

		private void setViewNoColor(View colorView) {
			int dash_data_color = 0xffd32f2f;
			if (colorView instanceof ImageView) {
				ImageView imageView = (ImageView) colorView;
				Resources resources = imageView.getContext().getResources();
				Drawable previousDrawable = imageView.getDrawable();
				// A LayerDrawable set by an earlier bind is not a GradientDrawable, so the
				// outlined transparent oval and the slash on top of it are rebuilt on every bind.
				if (previousDrawable == null || ! (previousDrawable instanceof GradientDrawable)) {
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setShape(GradientDrawable.OVAL);
					gradientDrawable.setColor(Color.TRANSPARENT);
					int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
							resources.getDisplayMetrics());
					gradientDrawable.setStroke(borderWidth, 0x80999999);

					ColorSwatchDrawable slashDrawable = new ColorSwatchDrawable(imageView.getContext());
					// Both the field and the paint are set, because the constructor has already
					// copied the old field value into the paint.
					slashDrawable.color = dash_data_color;
					slashDrawable.paint.setColor(dash_data_color);

					imageView.setImageDrawable(new LayerDrawable(new Drawable[] {
							gradientDrawable, slashDrawable
					}));
				}
			}
		}
	}
}
