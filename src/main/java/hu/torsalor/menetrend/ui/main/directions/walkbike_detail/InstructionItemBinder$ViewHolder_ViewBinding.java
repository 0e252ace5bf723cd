/*
 * Binds the walk/bike step row holder to its layout. The constructor finds the icon, instruction
 * text and notes text views by id, casts each to its widget type and assigns it to the holder. A
 * missing id or a wrong view type throws, so the step layout must contain all three.
 */
package hu.torsalor.menetrend.ui.main.directions.walkbike_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class InstructionItemBinder$ViewHolder_ViewBinding implements Unbinder {
  public InstructionItemBinder$ViewHolder_ViewBinding(InstructionItemBinder.ViewHolder target,
      View source) {
    target.iconView = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'iconView'"), R.id.icon, "field 'iconView'", ImageView.class);
    target.textView = Utils.castView(Utils.findRequiredView(source, hu.torsalor.menetrend.debrecen.R.id.instruction_text, "field 'textView'"), hu.torsalor.menetrend.debrecen.R.id.instruction_text, "field 'textView'", TextView.class);
    target.notesTextView = Utils.castView(Utils.findRequiredView(source, hu.torsalor.menetrend.debrecen.R.id.notes_text, "field 'notesTextView'"), hu.torsalor.menetrend.debrecen.R.id.notes_text, "field 'notesTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release; the holder keeps its views.
  }
}
