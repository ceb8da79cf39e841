/*
 * Shows one list row per nutrient score. Each Float score becomes a shortage, on-target or excess
 * verdict with coloured status text, a three-part coloured strip and up to two tips. Callers build
 * the adapter with a Context and then pass scores through setDatas. The list position doubles as
 * the index into the fixed name and tip tables, so the score at position 0 belongs to the first
 * entry of nutrientNames. getView reads each score through getItem, picks one of three branches by
 * comparing it with 100, and fills a ViewHolder cached on the row's tag.
 */
package com.zalvivio.t.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.R;
import com.zalvivio.model.FoodRecord;

import java.util.List;

public class FoodAnalyzeAdapter extends BaseAdapter {

    /**
     * Scores in row order. This holds the caller's list itself, not a copy. It stays null until
     * setDatas runs, and getCount treats null as no rows.
     */
    private List<Float> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Row labels, one per nutrient. Each index lines up with the same row in lowTips, standardTips
     * and highTips. The score list must therefore have at most six entries, because getView
     * indexes these arrays by position and would throw ArrayIndexOutOfBoundsException at position
     * 6.
     */
    private static final String[] nutrientNames = {"矿物质", "蛋白质", "糖分", "维生素", "脂肪","能量"};
    /**
     * Appended to the nutrient name to build the first tip title in the shortage branch. The
     * excess branch uses excessPrefix, and the on-target branch uses " :" instead.
     */
    private static final String shortagePrefix = "不足：";
    private static final String excessPrefix = "过量：";
    private Context context;
    //不足
    private static final String[][] lowTips = new String[][]{
            new String[]{
                    "矿物质包含钙、铁、锌、碘；均为孕期所需的微量元素",
                    "准妈妈应保证每天食物摄入的多样性，少食多餐、合理调配食物做到均衡营养，也可按照医嘱适当服用维生素矿物质片进行补充哦。"
            },
            new String[]{
                    "蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。通常来说，除了妊娠剧吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。蛋白质不足会引发妈妈妊娠高血压综合征、妊娠贫血和营养不良性水肿，会让宝宝发育迟缓。",
                    "如果准妈妈爱吃肉可以多吃一些鱼类、猪羊牛肉类、蛋类来获得优质蛋白质；如果准妈妈爱吃素，可以通过豆类、蛋类、奶类同样获得优质蛋白质，比如蘑菇、干紫菜、黄豆、绿豆、花生仁等豆类。"
            },
            new String[]{
                    "一般来说，准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病,胎儿也容易过大而难于生产，越到孕晚期越需控制。",
                    ""
            },
            new String[]{
                    "综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；均为孕期所需的微量元素。",
                    "准妈妈应保证每天食物摄入的多样性，少食多餐、合理调配食物做到均衡营养，建议在怀孕4-6个月后进行，可按照医嘱适当服用孕妇专用的维生素制剂进行补充。"
            },
            new String[]{
                    "脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，以备产后泌乳。脂肪中的磷脂、不饱和脂肪酸对胎儿早期脑、视网膜、神经系统的发育非常重要。缺乏脂肪的准妈妈，免疫功能会降低，容易患流感，宝宝也会发育迟缓、智力发育低下。",
                    "食用油，动物性食物和坚果类含脂肪丰富，磷脂在蛋黄、大豆、鱼类、芝麻、蘑菇、山药、黑木耳、谷类、动物肝脏、红花籽油、玉米油等食物中都有一定的含量。"
            },
            new String[]{
                    "食物能量有助胎作生长及胎盘、母体组织增长。非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。能量摄入过少，就会增加蛋白质、脂肪的消耗，产生过多酮体，引起酮症酸中毒，影响胎儿智能和身体发育。",
                    "多吃面粉、大米、红薯、土豆、山药等食物，能量供应最好是以淀粉类米面为主，不要直接摄入葡萄糖或过多蔗糖类食物。"
            }
    };

    //适量
    private static final String[][] standardTips = new String[][]{
            new String[]{
                    "妈妈真棒！今天的矿物质摄入基本达标啦！矿物质包含钙、铁、锌、碘；均为孕期所需的微量元素。",
                    ""
            },
            new String[]{
                    "妈妈真棒！今天的蛋白质摄入基本达标啦！蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。通常来说，除了妊娠剧吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。",
                    "蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。通常来说，除了妊娠剧吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。过多摄入蛋白质，在分解过程中可能会对肾脏造成压力。准妈妈的肾脏比普通人的肾脏负担更重，蛋白质摄入过多更容易增加肾脏负荷，而可能引发尿中出现蛋白。"
            },
            new String[]{
                    "妈妈真棒！今天的糖分摄入基本达标啦！一般来说，准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病,胎儿也容易过大而难于生产，越到孕晚期越需控制。",
                    ""
            },
            new String[]{
                    "妈妈真棒！今天的维生素摄入基本达标啦！综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；均为孕期所需的微量元素。",
                    ""
            },
            new String[]{
                    "妈妈真棒！今天的脂肪摄入基本达标啦！脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，以备产后泌乳。脂肪中的磷脂、不饱和脂肪酸对胎儿早期脑、视网膜、神经系统的发育非常重要。",
                    ""
            },
            new String[]{
                    "妈妈真棒！今天的能量摄入基本达标啦！食物能量有助胎作生长及胎盘、母体组织增长。非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。",
                    ""
            }
    };

    //过量
    private static final String[][] highTips = new String[][]{
            new String[]{
                    "矿物质包含钙、铁、锌、碘；均为孕期所需的微量元素。",
                    "虽然矿物质可以增强母婴的免疫力，但是一定要注意不能补充过量，否则适得其反，不利于胎儿发育健康。若目前仍在服用孕期保健品，建议咨询营养师后，才可选择服用。"
            },
            new String[]{
                    "蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。通常来说，除了妊妊娠剧吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。",
                    "过多摄入蛋白质，会增加胃肠道负担和肾脏压力，并影响其他营养物质摄入，使饮食营养失去平衡。建议适当控制食用蛋白质较高的食物（如：猪羊牛肉类），避免含盐量高以及辛辣刺激食物。若有服用蛋白质粉的妈妈，建议咨询营养师后，再选择是否继续食用。"
            },
            new String[]{
                    "一般来说，准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病，胎儿也容易过大而难于生产，越到孕晚期越需控制。",
                    "不宜吃红塘、白糖、蜂蜜、葡萄糖等精制糖以及糖制的各种糕点、罐头、果酱、冰激凌等。西瓜、甜瓜等含糖量高的水果也应少食。坚持每天散步30分钟，有助分娩，还能保持孕期好心情！"
            },
            new String[]{
                    "综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；均为孕期所需的微量元素。",
                    "准妈妈为了保证宝宝生长的需要，会补充各种营养，维生素是必不可少的，但千万不要盲目补充，维生素并不是百益而无害，如果需要额外针对饮食不足进行补充，请一定咨询医生，切不可加入药丸族！"
            },
            new String[]{
                    "脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，以备产后泌乳。脂肪中的磷脂、不饱和脂肪酸对早期脑、视网膜、神经系统的发育非常重要。脂肪过量会造成体内热量过多增加肝脏的负担引起肥胖，进而引起胎儿过大或者引起糖尿病、高血糖。所以想吃荤的要选择瘦肉为好。",
                    "孕妇应注意糖类食物和脂肪类食物的摄入量，米饭、面食等食品都要加以限制，不可超过每日的标准供给量。孕妇可适当多食用动物性食物中含脂肪量相对较低食物，如鸡、鱼、虾、蛋、奶，少食用含脂肪量相对较高的猪、牛、羊肉，同时，可适当增加一些豆类食物，这样不仅可以保证蛋白质的供给，还能控制脂肪量，一举两得。"
            },
            new String[]{
                    "食物能量有助胎作生长及胎盘、母体组织增长。非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。能量过量会转化成脂肪贮存于体内，使准妈妈过于肥胖而导致各类疾病如妊娠高血脂、妊娠糖尿病等。",
                    "孕妇应注意糖类食物和脂肪类食物的摄入量，米饭、面食等食品都要加以限制，不可超过每日的标准供给量。坚持每天散步30分钟，也可按照医嘱适当进行一些简单、安全的运动，像跳简单的韵律舞、做操、游泳等一些有节奏性的有氧运动都是可以的。适当的、合理的运动有助分娩，还能保持孕期好心情！"
            }
    };


    /**
     * The Context is kept because getView resolves strings, colours and drawables through it on
     * every row. The inflater comes from the same Context.
     */
    public FoodAnalyzeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the caller's list by reference and tells the attached list view to query getCount and
     * getView again. Later changes the caller makes to that list show up on the next refresh.
     */
    public void setDatas(List<Float> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    /**
     * Needs setDatas to have run first, since list is dereferenced here without a null check.
     */
    public void removeItem(FoodRecord foodRecord) {
        this.list.remove(foodRecord);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row is reused only when its tag holds a ViewHolder. A null convertView, or
        // one tagged with anything else, falls through to inflating a fresh row.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            if (convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        } else {
            viewHolder = new ViewHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // row, because the list view attaches rows itself.
            convertView = mLayoutInflater.inflate(R.layout.adapter_food_analyze_item, parent, false);
            viewHolder.afai_data_name_txt = (TextView) convertView.findViewById(R.id.afai_data_name_txt);
            viewHolder.afai_data_status_txt = (TextView) convertView.findViewById(R.id.afai_data_status_txt);
            viewHolder.afai_tip_title1 = (TextView) convertView.findViewById(R.id.afai_tip_title1);
            viewHolder.afai_tip_content1 = (TextView) convertView.findViewById(R.id.afai_tip_content1);
            viewHolder.afai_tip_title2 = (TextView) convertView.findViewById(R.id.afai_tip_title2);
            viewHolder.afai_tip_content2 = (TextView) convertView.findViewById(R.id.afai_tip_content2);
            viewHolder.afai_tip_ll = (LinearLayout) convertView.findViewById(R.id.afai_tip_ll);
            viewHolder.afai_data_strip_ll1 = (LinearLayout) convertView.findViewById(R.id.afai_data_strip_ll1);
            viewHolder.afai_data_strip_ll2 = (LinearLayout) convertView.findViewById(R.id.afai_data_strip_ll2);
            viewHolder.afai_data_strip_ll3 = (LinearLayout) convertView.findViewById(R.id.afai_data_strip_ll3);
            // Caching the holder on the tag lets later recycled rows skip every findViewById
            // lookup.
            convertView.setTag(viewHolder);
        }
        // Unboxing the Float throws here for a null element in the list. getItem only
        // returns null for positions outside the list, which a list view does not request.
        float score = getItem(position);
        // The same position selects the label here and the tip row in each branch below, so score
        // order must match nutrientNames.
        String yyname = nutrientNames[position];
        viewHolder.afai_data_name_txt.setText(yyname);
        String status_txt;
        int status_txt_color;
        String tip_title1;
        String tip1;
        String tip2;
        // The verdict depends only on the score against 100. For example, 99.5 gives a shortage,
        // exactly 100.0 is on target and 100.1 is an excess. A NaN score fails both comparisons
        // and lands in the excess branch.
        if (score < 100) {
            status_txt = context.getString(R.string.food_analyze_low);
            status_txt_color = context.getResources().getColor(R.color.idx_red);
            tip_title1 = yyname + shortagePrefix;
            tip1 = lowTips[position][0];
            tip2 = lowTips[position][1];
            // Every branch sets all three strip segments, because a recycled row would otherwise
            // keep the segments from its previous item. The shortage branch uses food_strip_bg for
            // the middle segment and shape3 for the end.
            viewHolder.afai_data_strip_ll1.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape1));
            viewHolder.afai_data_strip_ll2.setBackgroundColor(context.getResources().getColor(R.color.food_strip_bg));
            viewHolder.afai_data_strip_ll3.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape3));
        } else if(score == 100){
            status_txt = context.getString(R.string.food_analyze_standard);
            status_txt_color = context.getResources().getColor(R.color.food_zongse);
            tip_title1 = yyname+" :";
            tip1 = standardTips[position][0];
            tip2 = standardTips[position][1];
            viewHolder.afai_data_strip_ll1.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape1));
            // The on-target branch differs from shortage only in the middle segment colour, and
            // both keep shape3 at the end.
            viewHolder.afai_data_strip_ll2.setBackgroundColor(context.getResources().getColor(R.color.food_strip_red_bg2));
            viewHolder.afai_data_strip_ll3.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape3));
        }
        else {
            status_txt = context.getString(R.string.food_analyze_high);
            status_txt_color = context.getResources().getColor(R.color.idx_red);
            tip_title1 = yyname + excessPrefix;
            tip1 = highTips[position][0];
            tip2 = highTips[position][1];
            viewHolder.afai_data_strip_ll1.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape1));
            viewHolder.afai_data_strip_ll2.setBackgroundColor(context.getResources().getColor(R.color.food_strip_red_bg2));
            // The excess branch is the only one that switches the end segment to shape2.
            viewHolder.afai_data_strip_ll3.setBackground(context.getResources().getDrawable(R.drawable.food_analze_shape2));
        }
        // Each branch above has assigned all five locals, so these writes always overwrite
        // whatever a recycled row showed before.
        viewHolder.afai_data_status_txt.setText(status_txt);
        viewHolder.afai_data_status_txt.setTextColor(status_txt_color);
        viewHolder.afai_tip_title1.setText(tip_title1);
        viewHolder.afai_tip_content1.setText(tip1);
        viewHolder.afai_tip_content2.setText(tip2);
        // Some tip rows hold an empty second entry, for example every on-target row except
        // protein. In that case the second title and its content are hidden together.
        // afai_tip_title2 only has its visibility changed here, never its text.
        if ("".equals(tip2)) {
            viewHolder.afai_tip_title2.setVisibility(View.GONE);
            viewHolder.afai_tip_content2.setVisibility(View.GONE);
        } else {
            // recycled rows may have hidden these for an earlier item
            viewHolder.afai_tip_title2.setVisibility(View.VISIBLE);
            viewHolder.afai_tip_content2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the list view shows nothing rather than
        // failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Float getItem(int i) {
        // Positions outside 0 to count-1 yield null instead of throwing. Inside that range the
        // element is returned as stored, and it may itself be null.
        return i >= 0 && i < getCount() ? list.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Holds the child views found once at inflation, so recycled rows can be refilled without
     * searching the view tree again.
     */
    private static class ViewHolder {
        private TextView afai_data_name_txt;
        private TextView afai_data_status_txt;
        private TextView afai_tip_title1;
        private TextView afai_tip_content1;
        private TextView afai_tip_title2;
        private TextView afai_tip_content2;
        private LinearLayout afai_tip_ll;
        private LinearLayout afai_data_strip_ll1;
        private LinearLayout afai_data_strip_ll2;
        private LinearLayout afai_data_strip_ll3;
    }
}
