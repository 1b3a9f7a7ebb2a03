/*
 * Plain holder for one row's view, its four text views, its left and right containers, the
 * Dropdown data it shows and its expanded flag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class RowViewHolder {
  public boolean expanded;
  public View itemView;
  public Dropdown data;
  public TextView firstText;
  public TextView secondText;
  public TextView thirdText;
  public TextView fourthText;
  public ViewGroup leftContainer;
  public ViewGroup rightContainer;
}
