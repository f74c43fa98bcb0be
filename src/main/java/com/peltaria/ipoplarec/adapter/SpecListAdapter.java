/*
 * Shows a product's specification choices as a list with one row per specification group, each row
 * holding a label and a MyGridView of that group's values served by the inner GridViewAdapter. The
 * constructor finds, for each group, which value's id matches the matching entry of pram and
 * stores that position in checkIndex. Tapping a value writes its position into checkIndex, redraws
 * the grid, and then calls ShoppingDetailsActivity.getNewGoods with this adapter, passing 1 for
 * the new name text and 2 for the price text.
 */
package com.peltaria.ipoplarec.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltaria.ipoplarec.DIY.MyGridView;
import com.peltaria.ipoplarec.ui.ShoppingDetailsActivity;
import com.peltaria.zgxjxcw.R;

import java.util.ArrayList;

/**
 * 规格适配器
 */
public class SpecListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> spec_name = new ArrayList<String>();//规格名称集合
    /**
     * Outer index is the group; each String[] holds the value id at [0], which is matched against
     * pram, and the display text at [1], which is shown in the grid.
     */
    public ArrayList<ArrayList<String[]>> specs;//具体规格集合
    private TextView goods_name, goods_price;
    /**
     * One entry per group, holding a position in that group's value list; an entry stays 0 when no
     * id in its group matches pram.
     */
    public int[] checkIndex;//用来存储默认选中的规格的下标

    public SpecListAdapter(Context context, ArrayList<String> spec_name,
                           ArrayList<ArrayList<String[]>> specs, TextView goods_name,
                           TextView goods_price, String[] pram) {
        this.context = context;
        this.spec_name = spec_name;
        this.specs = specs;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        // pram is read at the same index as each group, so it needs at least specs.size() entries.
        // If two values in a group share the id, the later one wins.
        checkIndex = new int[specs.size()];
        /**
         *specs格式是     [规格,规格值[[规格id,规格名称]]]
         */
        for (int i = 0; i < specs.size(); i++) {//for在遍历每一个规格
            for (int n = 0; n < specs.get(i).size(); n++) {          //遍历集合[规格id,名字]
                // Example: pram {"7","12"} with group 0 ids ["5","7"] sets checkIndex[0] to 1.
                if (specs.get(i).get(n)[0].equals(pram[i])) {        //每个规格的规格id与选中的id对比
                    checkIndex[i] = n;
                    System.out.println("选中的规格下标：" + n);//选中的规格在指定规格中的下标
                }
            }
        }
    }

    @Override
    public int getCount() {
        return specs.size();//返回规格的个数，即是有多少套不同的规格集合。
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated anew and gets its own grid adapter tied to this position.
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_details_spec, null);//每一个规格填充一个这个布局
        TextView specName = (TextView) view.findViewById(R.id.specName);//找规格名称控件
        MyGridView specGrid = (MyGridView) view.findViewById(R.id.specGrid);//找规格值gridview
        specName.setText(spec_name.get(position) + "：");//对当前规格名称进行赋值
        // The grid adapter keeps position as its group index, so its clicks update the right
        // checkIndex entry.
        specGrid.setAdapter(new GridViewAdapter(position));//给当前的位置的那一项的GridView 填充值
        return view;
    }

    //每个listview的gridview的适配器
    class GridViewAdapter extends BaseAdapter {
        private int index;

        public GridViewAdapter(int which) {
            index = which;//保存是listview的哪一项
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each value cell is a plain TextView built in code rather than inflated.
            TextView tv = new TextView(context);
            tv.setText(specs.get(index).get(position)[1]);
            tv.setGravity(Gravity.CENTER);
            // The selected cell gets spec_bg1 and the text_font color, and every other cell gets
            // spec_bg2.
            if (checkIndex[index] == position) {//index表示选中的是第几个规格，position表示该规格的第几项
                tv.setBackgroundResource(R.drawable.spec_bg1);
                tv.setTextColor(context.getResources().getColor(R.color.text_font));
            } else {
                tv.setBackgroundResource(R.drawable.spec_bg2);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkIndex[index] = position;//index表示选中的是第几个规格，position表示该规格的第几项
                    // Redrawing this grid rebuilds every cell, so the old selection loses its
                    // highlight and the new one gains it.
                    notifyDataSetChanged();//通知刷新
                    //计算改变后的商品名称
                    goods_name.setText(ShoppingDetailsActivity.getNewGoods(SpecListAdapter.this, 1));//显示
                    //计算改变后价格
                    goods_price.setText("￥" + ShoppingDetailsActivity.getNewGoods(SpecListAdapter.this, 2));//显示
                }
            });
            return tv;
        }

        @Override
        public int getCount() {
            // One cell for each value in this adapter's group.
            return specs.get(index).size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
