/*
 * Feeds a list view with one text row per drawn measurement object, showing its name and
 * temperature readings and colouring the selected one. AddDrawObj and RemoveDrawObj change the
 * shared dataList and refresh the list; Global objects are placed at the front. setShowData hides
 * every row by reporting zero items, and getView builds each row's text from the object's
 * temperature holder, formatted in the preferred unit.
 */
package com.norribex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.IR_Tools;
import com.norribex.ui.irimage.Ir_Temp_obj;
import com.norribex.util.IRPrefsClass;

import java.util.ArrayList;
import java.util.List;

public class ir_Edit_Objdata_adapter extends BaseAdapter {
	private List<IRDrawBaseObj> dataList=new ArrayList<IRDrawBaseObj>();
	private boolean showData=true;
	private IRDrawBaseObj selectObj=null;
	public void AddDrawObj(IRDrawBaseObj obj){
		// Global objects go to index 0 so they head the list, and every other type is appended; if
		// two Global objects are added, the later one ends up first.
		if(obj.getType()!=IRObjType.Global)
			dataList.add(obj);
		else
			dataList.add(0,obj);
		notifyDataSetChanged();
	}
	public void RemoveDrawObj(IRDrawBaseObj obj){
		dataList.remove(obj);
		notifyDataSetChanged();
	}
	public void setSelectObj(IRDrawBaseObj obj){
		selectObj=obj;
		notifyDataSetChanged();
	}
	/**
	 * Unlike the other setters this does not call notifyDataSetChanged, so the new count shows at
	 * the list's next refresh.
	 */
	public void setShowData(boolean show){
		showData=show;
	}
	@Override
	public int getCount() {
		// Returning 0 hides the rows without clearing dataList, so switching showData back on
		// brings them all back.
		if(showData)
			return dataList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A recycled row keeps its holder in the view tag, so the layout is inflated and searched
		// only for new rows.
		if(convertView==null){
			listItemView=new ListItemView();
			convertView=ViewGroup.inflate(parent.getContext(), R.layout.ir_edit_datashow, null);
			listItemView.title=convertView.findViewById(R.id.ir_Edit_DataShow_textView);
			convertView.setTag(listItemView);
		}else{
			listItemView=(ListItemView) convertView.getTag();
		}
		IRDrawBaseObj obj=dataList.get(position);
		Ir_Temp_obj tempobj=obj.getTempobj();
		String msg="";
        // Point and Center rows show one unlabelled average. Other types add a line for each
        // enabled reading: average as "A:", max as "H:", min as "C:". Global always shows all
        // three and labels its average "S:"; a shape with only max enabled shows "name\nH:...".
        if(obj.getType()==IRObjType.Point||obj.getType()==IRObjType.Center){
			msg=obj.getName()+"\n"+IR_Tools.tempToString(tempobj.getAvgTemp(),IRPrefsClass.getInstance().getTempUnit(),tempobj.getRangeMax(),tempobj.getRangeMin());
		}else{
			msg=obj.getName()+"\n";
			if(obj.getTempobj().isShowAvgTemp()||obj.getType()==IRObjType.Global){
				msg+=(obj.getType()==IRObjType.Global?"S:":"A:")+IR_Tools.tempToString(tempobj.getAvgTemp(),IRPrefsClass.getInstance().getTempUnit(),tempobj.getRangeMax(),tempobj.getRangeMin())+"\n";
			}
			if(obj.getTempobj().isShowMaxTemp()||obj.getType()==IRObjType.Global){
				msg+="H:"+IR_Tools.tempToString(tempobj.getMaxTemp(),IRPrefsClass.getInstance().getTempUnit(),tempobj.getRangeMax(),tempobj.getRangeMin())+"\n";
			}
			if(obj.getTempobj().isShowMinTemp()||obj.getType()==IRObjType.Global){
				// The last reading has no trailing newline.
				msg+="C:"+IR_Tools.tempToString(tempobj.getMinTemp(),IRPrefsClass.getInstance().getTempUnit(),tempobj.getRangeMax(),tempobj.getRangeMin());
			}
		}
		
		// Selection is matched by key with ==, and a null selectObj leaves every row in the
		// unselected colour.
		if(selectObj!=null&&selectObj.getKey()==obj.getKey()){
			listItemView.title.setTextColor(IRPrefsClass.getInstance().getSelectColor());
		}else{
			listItemView.title.setTextColor(IRPrefsClass.getInstance().getUnSelectColor());
		}
		listItemView.title.setText(msg);
		return convertView;
	}
	class ListItemView{
		private TextView title;
	}

}
