/*
 * Backs a list of classes where each row shows the class as "[id]-name" next to a checkbox. The
 * checkbox state comes from the public selectedMap keyed by the same bean objects. Callers fill
 * the list through getClassList and the map directly, and the adapter reads both only when rows
 * are drawn.
 */
package ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydavio.wit.R;
import com.cydavio.wit.entity.GetClassEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.holder.ClassItemViewHolder;

public class ClassSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<GetClassEntity.ResultArrayBean> classList = new ArrayList<>();
    public Map<GetClassEntity.ResultArrayBean,Boolean> selectedMap = new HashMap<>();

    public ClassSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy. Changes appear in the list view only after
     * notifyDataSetChanged.
     */
    public List<GetClassEntity.ResultArrayBean> getClassList() {
        return classList;
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetClassEntity.ResultArrayBean bean = classList.get(position);


        ClassItemViewHolder holder;
        // A new row is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag so reused rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ClassItemViewHolder();
            convertView = inflater.inflate(R.layout.item_select_class, null);
            holder.classNameView = convertView.findViewById(R.id.className);
            holder.checkBox = convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ClassItemViewHolder) convertView.getTag();
        }
        // For example, id 7 and name "Math" give the text "[7]-Math".
        holder.classNameView.setText("[" + bean.get_$YClassesId326() + "]-" + bean.get_$YClassesName34());
        // Every bean in the list needs an entry in selectedMap. A missing key returns null, and
        // unboxing null to the boolean parameter throws NullPointerException. The lookup depends
        // on the bean's equals and hashCode.
        holder.checkBox.setChecked(selectedMap.get(bean));

        return convertView;
    }

}
