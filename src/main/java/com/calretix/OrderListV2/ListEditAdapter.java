/*
 * Binds each name to an editable row and writes its count, plus/minus choice and hidden flag
 * straight into ListEdit's shared static lists as the user types, clicks or leaves the field.
 * Every bind reads the row values back through ListEdit.mThis getters, so the adapter's own arrays
 * hold only the delete-checkbox state. A ViewHolder cached in each row's tag saves repeated view
 * lookups. Positions are stored as string tags so that listeners on recycled rows resolve the
 * right index.
 */
package com.calretix.OrderListV2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class ListEditAdapter extends ArrayAdapter<String> {
    List<String> child;

    /**
     * One delete-selection flag per item, indexed by row position and sized from the list length
     * at construction.
     */
    boolean[] checked;
    boolean[] checkedHidden;
    long[] cnt;

    LayoutInflater li;

    public ListEditAdapter(Context context, int resourceId, List<String> page ) {
        super(context, resourceId, page);

        // ListEdit.mThis must already be set; the inflater comes from its application context, not
        // from the context argument.
        li = (LayoutInflater) ListEdit.mThis.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.child = page;
        checked = new boolean[this.getCount()];
        checkedHidden = new boolean[this.getCount()];
        cnt = new long[this.getCount()];
    }

    private static class ViewHolder {
        CheckBox checkBox;
        CheckBox checkBoxHidden;
        TextView tvName;
        android.widget.EditText tvCnt;
        CheckBox tvP;
        CheckBox tvM;
    }

    public int getCount() {
        return child.size();
    }

    public String getItem(int position) {
        return child.get(position);
    }

    public void setFocus(){
    }

    /**
     * A reused convertView still carries listeners from its earlier position, so every bind
     * reassigns all of them to capture the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder v = null;
        View vi = convertView;
        if (vi == null) {
            v = new ViewHolder();
            vi = li.inflate(R.layout.list_edit_item, parent, false);

            v.checkBox = vi.findViewById(R.id.cName);
            v.checkBoxHidden = vi.findViewById(R.id.checkBoxHidden);
            v.tvName = vi.findViewById(R.id.tvName);
            v.tvCnt = vi.findViewById(R.id.editQ);
            v.tvP = vi.findViewById(R.id.checkBoxP);
            v.tvM = vi.findViewById(R.id.checkBoxM);
            vi.setTag(v);
        } else {
            v = (ViewHolder) vi.getTag();
        }
        // The delete listener parses this position string, because one CheckBox may serve many
        // positions over time.
        v.checkBox.setTag(""+position);
        v.checkBoxHidden.setTag(""+position);

        final String sName = child.get(position);
        final boolean checkP = ListEdit.mThis.getCheckP(position);
        final boolean checkM = ListEdit.mThis.getCheckM(position);
        final boolean checkHidden = ListEdit.mThis.getCheckHidden(position);
        final String sCnt = ListEdit.mThis.getCnt(position);

        v.checkBoxHidden.setChecked(checkHidden);
        v.tvName.setText(sName);
        v.tvCnt.setText(sCnt);
        v.tvP.setChecked(checkP);
        v.tvM.setChecked(checkM);

        final ViewHolder tempV = v;
        // Stores the typed count whenever focus enters or leaves the field, prefixing "-" when
        // minus is ticked; for example, text "3" with minus ticked stores "-3" in
        // ListEdit.arrListCnt at this position.
        v.tvCnt.setOnFocusChangeListener((view, b)->{
            if (tempV.tvM.isChecked()) {
                String tempCnt = tempV.tvCnt.getText().toString();
                ListEdit.arrListCnt.set(position, "-"+tempCnt);
            } else {
                String tempCnt= tempV.tvCnt.getText().toString();
                ListEdit.arrListCnt.set(position, tempCnt);
            }
        });

        v.tvCnt.setOnEditorActionListener((view, actionId, event)->{
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
                    (event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN)) {
                if (tempV.tvM.isChecked()) {
                    String tempCnt = tempV.tvCnt.getText().toString();
                    ListEdit.arrListCnt.set(position, "-"+tempCnt);
                } else {
                    String tempCnt = tempV.tvCnt.getText().toString();
                    ListEdit.arrListCnt.set(position, tempCnt);
                }
                ListEdit.mThis.hideKeyboard();
                return true;
            }
            return false;
        });
        // Stores on every key release, so the saved count follows each keystroke; returning true
        // consumes the up event.
        v.tvCnt.setOnKeyListener((v2, keyCode, event)-> {
            if (event.getAction() == KeyEvent.ACTION_UP ){ // 키가 올라왔을 때
                if (tempV.tvM.isChecked()) {
                    String tempCnt = tempV.tvCnt.getText().toString();
                    ListEdit.arrListCnt.set(position, "-"+tempCnt);
                } else {
                    String tempCnt = tempV.tvCnt.getText().toString();
                    ListEdit.arrListCnt.set(position, tempCnt);
                }
                return true;
            }
            return false;
        });
        // Done, Next or Send move focus to ListEdit.mThis.EditTextEnd, which makes the focus
        // listener above store the count, and then hide the keyboard.
        v.tvCnt.setOnEditorActionListener((v2, actionId, event)-> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                ListEdit.mThis.EditTextEnd.requestFocus();
                ListEdit.mThis.hideKeyboard();
                return true;
            }
            return false;
        });

        v.tvName.setOnClickListener((v2)->{
        });

        // Plus and minus act as a two-way choice: ticking one clears the other, and the stored
        // count is rewritten with the "-" prefix only while minus is ticked.
        v.tvP.setOnClickListener((v2)->{
            tempV.tvM.setChecked(false);
            String tempCnt = tempV.tvCnt.getText().toString();
            ListEdit.arrListCnt.set(position, tempCnt);
        });
        v.tvM.setOnClickListener((v2)->{
            tempV.tvP.setChecked(false);
            String tempCnt = tempV.tvCnt.getText().toString();
            ListEdit.arrListCnt.set(position, (tempV.tvM.isChecked() ? "-" : "")+tempCnt);
        });
        // The hidden flag is kept as "Y" or "N" text in ListEdit.arrListHidden.
        v.checkBoxHidden.setOnClickListener((v2)->{
            if (tempV.checkBoxHidden.isChecked()) {
                ListEdit.arrListHidden.set(position, "Y");
            } else {
                ListEdit.arrListHidden.set(position, "N");
            }
        });

        // 삭제를 위한 체크박스
        v.checkBox.setChecked(checked[position]);
        // Records the choice both in checked and in ListEdit.alCheck, where the position string is
        // both key and value, so ticking twice never duplicates an entry and unticking removes it.
        v.checkBox.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> {
            compoundButton.setVisibility(View.GONE);
            final int pos2 = Integer.parseInt(""+compoundButton.getTag());
            this.checked[pos2] = b;
            if (b) {
				ListEdit.alCheck.put(""+pos2, ""+pos2);
			} else {
				ListEdit.alCheck.remove(""+pos2);
			}
            compoundButton.setVisibility(View.VISIBLE);
        });

        return(vi);
    }
}
