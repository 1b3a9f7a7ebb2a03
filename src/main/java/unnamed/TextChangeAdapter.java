/*
 * Forwards the text after every edit to sink as a String. A null Editable is sent as an empty
 * string, and the two earlier TextWatcher callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeAdapter implements TextWatcher {
   public final TaskFilter sink;

    public TextChangeAdapter( TaskFilter sink) {
        super();
        this.sink = sink;
    }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

   @Override
   public void afterTextChanged(Editable s) {
      String value =  s != null ?  s.toString() : null;
      if(value == null) {
         value = "";
      }

      this.sink.invoke(value);
   }
}
