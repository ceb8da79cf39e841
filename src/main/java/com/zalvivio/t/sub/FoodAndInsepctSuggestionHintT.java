/*
 * Shows one nutrition or health-check advice page, picked by the integer "type" extra. It can also
 * show a line chart of weight or blood pressure for one pregnancy week, which the user can step
 * through. onCreate derives the pregnancy start date and current week from the day count, wires
 * the left and right week arrows, and fills the four advice text views. onResume then reads the
 * "check_index" and "chart" extras and may draw a chart. Both chart methods read the shared
 * huaiyunDate and currentWeekIndex, so they depend on onCreate having run first. The arrow
 * handlers redraw whichever chart check_index selects.
 */
package com.zalvivio.t.sub;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivio.App;
import com.zalvivio.BaseT;
import com.zalvivio.R;
import com.zalvivio.model.Inspection;
import com.kevin.common.ChartView;
import com.kevin.common.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FoodAndInsepctSuggestionHintT extends BaseT  { 
	/**
	 * Estimated start of the pregnancy, set to today minus the pregnancy day count. Each chart day
	 * is an offset from this date.
	 */
	private Date huaiyunDate;
	/**
	 * Current pregnancy week, rounded up and never below 1. It is the upper limit for browsing and
	 * the week used for the recommended weight.
	 */
	private int pregnancyWeeks;
	/**
	 * Week shown on screen, kept between 1 and pregnancyWeeks by the arrow handlers.
	 */
	private int currentWeekIndex;
	/**
	 * Captured when the instance is created and passed to getPregnancyDays as the reference day.
	 */
	private Calendar showDate = Calendar.getInstance();
	/**
	 * Read from preferences while the instance is being constructed, with 0 when the key is
	 * absent.
	 */
	private long preDueDate = getLongSp("SP_K_DUE_DATE", 0L);
	/**
	 * Full date, used as the per-day key when looking up inspection records.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Month-day text used for the chart's x-axis labels.
	 */
	private SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd");
	private TextView suggesTitTv, suggesDescTv, zalvivioSuggesTv, zalvivioSuggesDesvTv;
	/**
	 * Chart selector taken from the intent in onResume: 0 draws weight, 2 draws blood pressure,
	 * and any other value draws nothing.
	 */
	private int check_index = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_hint);
        int dayPregance = getPregnancyDays(showDate);
        // Stepping back from today by the day count gives day 0 of the pregnancy; chart days
        // within each week are counted as offsets 1 to 7 from here.
        Calendar huaiyun = Calendar.getInstance();
        huaiyun.add(Calendar.DATE, -dayPregance);
        huaiyunDate = huaiyun.getTime();
        // Weeks are rounded up. For example, 15 days gives 15 % 7 = 1, so the week is 15 / 7 + 1 =
        // 3, while exactly 14 days gives week 2. Zero days would compute week 0, so the next check
        // forces it to 1.
        pregnancyWeeks = (dayPregance % 7) == 0 ? dayPregance / 7 : dayPregance / 7 + 1;
        if (dayPregance == 0) {
            pregnancyWeeks = 1;
        }
        ((TextView) findViewById(R.id.tx_weeknum)).setText(String.format("第%d周", pregnancyWeeks));
        // Browsing starts at the current week, so only the left arrow can be revealed here; the
        // right arrow's visibility is not touched in onCreate.
        currentWeekIndex = pregnancyWeeks;
        if (currentWeekIndex > 1) {
            findViewById(R.id.im_left).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.im_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Decrement, then clamp at week 1, where the left arrow is hidden. Any step
                    // back makes the right arrow visible again, since a later week now exists.
                    currentWeekIndex--;
                    if (currentWeekIndex <= 1) {
                        findViewById(R.id.im_left).setVisibility(View.GONE);
                        findViewById(R.id.im_right).setVisibility(View.VISIBLE);
                        currentWeekIndex = 1;
                    } else {
                        findViewById(R.id.im_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_right).setVisibility(View.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.tx_weeknum)).setText(String.format("第%d周", currentWeekIndex));
                    // Redraw only the chart type currently selected; for any other check_index
                    // just the week label changes.
                    if (check_index == 2){
                    	 showChartView2();
                    }else if(check_index == 0){
                    	 showChartView();
                    }
            }
        });
        findViewById(R.id.im_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Mirror of the left arrow: increment, clamp at pregnancyWeeks, and hide the
                    // right arrow once there.
                    currentWeekIndex++;
                    if (currentWeekIndex >= pregnancyWeeks) {
                        findViewById(R.id.im_right).setVisibility(View.GONE);
                        findViewById(R.id.im_left).setVisibility(View.VISIBLE);
                        currentWeekIndex = pregnancyWeeks;
                    } else {
                        findViewById(R.id.im_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.im_right).setVisibility(View.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.tx_weeknum)).setText(String.format("第%d周", currentWeekIndex));
                    if (check_index == 2){
                   	 showChartView2();
                   }else if( check_index == 0){
                   	 showChartView();
                   }
            }
        });
        // Advice code from the intent; the switch below maps it to the texts and to which of the
        // four views stay visible.
        int extra = getIntentInt("type");
        addListener(new int[] {R.id.navi_left_layout});
        ((TextView) findViewById(R.id.head_nav_txt)).setText(R.string.suggestion_tit);
        findViewById(R.id.head_nav_txt).setVisibility(View.VISIBLE);
       
        // Each case below fills or hides these four views. A hidden view stays hidden for the life
        // of this activity, because nothing here makes it visible again.
        suggesTitTv = (TextView) findViewById(R.id.suggestion_tit_tv);
        suggesDescTv = (TextView) findViewById(R.id.suggestion_tit_desc_tv);
        zalvivioSuggesTv = (TextView) findViewById(R.id.zalvivio_suggestion_tv);
        zalvivioSuggesDesvTv = (TextView) findViewById(R.id.zalvivio_suggestion_desc_tv);

        // Codes 100 to 152 form groups of three per nutrient, where the last digit is 0 for too
        // little, 1 for on target and 2 for too much. Code 200 is general tips, and the pairs
        // 201/202, 211/212, 221/222 and 231/232 are low and high results for weight, blood sugar,
        // blood pressure and fetal heart rate. An unknown code leaves the layout's own texts in
        // place.
        switch (extra) {
        // minerals less
        case 100:
            suggesTitTv.setText("矿物质不足：");
            suggesDescTv.setText("矿物质包含钙、铁、锌、碘；"
                    + "均为孕期所需的微量元素。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("准妈妈应保证每天食物摄入的多样性，少食多餐、均衡营养。");
            break;
        // minerals happy
        case 101:
            // On-target cases drop the heading and the advice block, leaving only the praise and
            // the description.
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的矿物质摄入基本达标啦！\n\n矿物质包含钙、铁、锌、碘；"
                    + "均为孕期所需的微量元素。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // minerals too much
        case 102:
            suggesTitTv.setText("矿物质过量：");
            suggesDescTv.setText("矿物质包含钙、铁、锌、碘；"
                    + "均为孕期所需的微量元素。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("虽然矿物质可以增强母婴的免疫力，但是一定要注意不能补充过量，否则就会造成中毒的噢。");
            break;
            
        // protein less
        case 110:
            suggesTitTv.setText("蛋白质不足：");
            suggesDescTv.setText("蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。通常来说，"
                    + "除了妊娠巨吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。\n\n蛋白质不足会引发妈妈妊娠高血压综合征、妊娠贫血和营养不良性水肿，"
                    + "会让宝宝发育迟缓。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("如果准妈妈爱吃肉可以多吃一些鱼类、猪羊牛肉类、蛋类来获得优质蛋白质；"
                    +"如果准妈妈爱吃素，可以通过豆类、蛋类、奶类同样获得优质蛋白质，" +
                    "比如蘑菇、干紫菜、黄豆、绿豆、花生仁等豆类。");
            break;
        // protein happy
        case 111:
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的蛋白质摄入基本达标啦！\n\n蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。"
                    + "通常来说，除了妊娠巨吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // protein too much
        case 112:
            suggesTitTv.setText("蛋白质过量：");
            suggesDescTv.setText("蛋白质是构成胎儿和母体组织（子宫、胎盘、乳房）的重要储备。"
                    + "通常来说，除了妊娠巨吐的准妈妈，现在的饮食条件，不容易蛋白质严重缺乏。\n\n过"
                    + "多摄入蛋白质，在分解过程中可能会对肾脏造成压力。准妈妈的肾脏比普通人的肾脏负担更重，蛋白质摄入过多更容易增加"
                    + "肾脏负荷，而可能引发尿中出现蛋白。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("多喝水，饮食清淡，避免含盐量高以及辛辣刺激食物。");
            break;
            
        // vitamin less
        case 120:
            suggesTitTv.setText("维生素不足：");
            suggesDescTv.setText("综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；" +
            		"均为孕期所需的微量元素。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("准妈妈应保证每天食物摄入的多样性，少食多餐、均衡营养。");
            break;
        // vitamin happy
        case 121:
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的维生素摄入基本达标啦！\n\n综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；" +
            		"均为孕期所需的微量元素。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;	
        // vitamin too much
        case 122:
            suggesTitTv.setText("维生素过量：");
            suggesDescTv.setText("综合维生素包含叶酸、维生素A、维生素C、维生素D、维生素E、维生素B1/B2/B6/B12、烟酸；" +
            		"均为孕期所需的微量元素。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("孕早期是胎儿器官发育最为活跃的阶锻，" +
            		"服用过量的维生素对胎儿危害非常大，维生素A在早期摄入过量有致畸作用，" +
            		"维生素C超大量可导致流产。所以，应从孕中期开始补充维生素，提倡优先选择食物补充。");
            break;	

        // fat less
        case 130:
            suggesTitTv.setText("脂肪不足：");
            suggesDescTv.setText("脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，以备产后泌乳。脂肪中的磷脂、不饱和脂肪酸" +
            		"对胎儿早期脑、视网膜、神经系统的发育非常重要。\n\n缺乏脂肪的准妈妈，免疫功能会降低，容易患流感，" +
            		"宝宝也会发育迟缓、智力发育低下。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("食用油，动物性食物和坚果类含脂肪丰富，磷脂在蛋黄、大豆、鱼类、芝" +
            		"麻、蘑菇、山药、黑木耳、谷类、动物肝脏、红花籽油、玉米油等食物中都有一定的含量。");
            break;
        // fat happy
        case 131:
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的脂肪摄入基本达标啦！\n\n脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，" +
            		"以备产后泌乳。脂肪中的磷脂、不饱和脂肪酸对胎儿早期脑、视网膜、神经系统的发育非常重要。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;	
        // fat too much
        case 132:
            suggesTitTv.setText("脂肪过量：");
            suggesDescTv.setText("脂类是人类膳食能量的重要来源，孕期需3-4公斤的脂肪积累，以备产后泌乳。" +
            		"脂肪中的磷脂、不饱和脂肪酸对早期脑、视网膜、神经系统的发育非常重要。\n\n脂肪过量会造成体内热量过多增加肝脏的负担引起肥胖，" +
            		"进而引起胎儿过大或者引起糖尿病、高血糖。所以想吃荤的要选择瘦肉为好。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("快切换到“每日孕动”活动一下吧！坚持每天散步30分钟，有助分娩，还能保持孕期好心情！");
            break;	

        // energy less
        case 140:
            suggesTitTv.setText("能量不足：");
            suggesDescTv.setText("食物能量有助胎作生长及胎盘、母体组织增长。" +
            		"非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。" +
            		"\n\n能量摄入过少，就会增加蛋白质、脂肪的消耗，产生过多酮体，引起酮症酸中毒，影响胎儿智能和身体发育。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("多吃面粉、大米、红薯、土豆、山药等食物，能量供应最好是以淀粉类米面为主，不要直接摄入葡萄糖或过多蔗糖类食物。");
            break;
        // energy happy
        case 141:
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的能量摄入基本达标啦！\n\n食物能量有助胎作生长及胎盘、母体组织增长。" +
            		"非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;	
        // energy too much
        case 142:
            suggesTitTv.setText("能量过量：");
            suggesDescTv.setText("食物能量有助胎作生长及胎盘、母体组织增长。" +
            		"非孕期成年女性，每天正常能量需求在1800千卡左右，怀孕后，平均仅需增加15%-20%。" +
            		"\n\n能量过量会转化成脂肪贮存于体内，使准妈妈过于肥胖而导致各类疾病如妊娠高血脂、妊娠糖尿病等。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("快切换到“每日孕动”活动一下吧！坚持每天散步30分钟，有助分娩，还能保持孕期好心情！");
            break;	

        // sugar less
        case 150:
            suggesTitTv.setText("糖分不足：");
            suggesDescTv.setText("一般来说，准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病," +
            		"胎儿也容易过大而难于生产，越到孕晚期越需控制。");
            // Low sugar shows only the description, with no advice block.
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // sugar happy
        case 151:
            suggesTitTv.setVisibility(View.GONE);
            suggesDescTv.setText("妈妈真棒！今天的糖分摄入基本达标啦！\n\n一般来说，" +
            		"准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病," +
            		"胎儿也容易过大而难于生产，越到孕晚期越需控制。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;	
        // sugar too much
        case 152:
            suggesTitTv.setText("糖分过量：");
            suggesDescTv.setText("一般来说，准妈妈糖分摄入量不会缺乏。孕期需要严格控制糖分摄入，否则容易导致妊娠糖尿病，胎儿也容易过大而难于生产，越到孕晚期越需控制。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("快切换到“每日孕动”活动一下吧！坚持每天散步30分钟，有助分娩，还能保持孕期好心情！");
            break;	
        // score
        case 200:
            // The tips page puts its intro sentence in the heading view and hides the advice
            // block.
            suggesTitTv.setText("下面是一些孕期健康小贴士，希望能帮助你更顺利的迎接宝宝的降临。");
            suggesDescTv.setText("1. 营养要均衡。准妈妈标配的日常饮食是：1个白煮蛋，1杯牛奶，1杯豆浆或豆制品100克，鱼／肉类100克，水果三种（每种100克左右），蔬菜主食300到400克。同时，还应注意补充水，果蔬中的水分不同于纯净水。\n\n" +
            		"2. 少食多餐，控制体重。在饮食方面，不易大补，也不要吃辣的、油腻的、生冷的食物，尽量不吃火锅。\n\n" +
            		"3. 头3个月和后2个月最好禁止性生活，以防流产和早产。\n\n" +
            		"4. 每天晒30分钟太阳，钙质的吸收离不开维生素D，需要在阳光的紫外线参与下才能在体内进行合成。\n\n" +
            		"5. 按时睡觉，你的作息时间规律，以后宝宝的作息才不操心噢。\n\n" +
            		"6. 坚持适度运动。散步是最安全的运动，每天散步30分钟，将有助缩短你的分娩时间，疼痛也会减轻。\n\n" +
            		"7. 保持愉快的心情，多听一些胎教音乐，多和宝宝说说话，从孕期开始，就培养TA的智慧，孕育一个最聪明的宝宝。\n\n" +
            		"8. 使用好奇为准妈妈度身打造的“大肚皮助手”手机软件，科学管理孕期每天的饮食和消耗，做最棒的妈妈！");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // 体重偏低
        case 201:
            suggesTitTv.setText("体重偏低：");
            suggesDescTv.setText("孕期最理想的体重增长是：孕早期（怀孕12周以内）增加2公斤，中期（怀孕12－24周）以及末期（怀孕24－36周）各增加5公斤，前后共12公斤。\n\n准妈妈体重过轻容易生出低体重儿。体重低于2500克的新生儿称为低体重儿。这样的新生儿皮下脂肪少，保温能力差，呼吸机能和代谢机能都比较弱，特别容易感染疾病，智力发展也会受到一定的影响。胎儿营养不足，出生后体弱多病，增加了养育的困难。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1. 增加营养，平衡膳食，保证优质蛋白、维生素、矿物质、微量元素、能量、脂肪的摄入。\n\n" +
            		"2. 使用好奇为准妈妈度身打造的“大肚皮助手”手机软件，科学管理孕期每天的饮食和消耗，做最棒的妈妈！");
            break;
        // 体重偏高
        case 202:
            suggesTitTv.setText("体重偏高：");
            suggesDescTv.setText("孕期最理想的体重增长是：孕早期（怀孕12周以内）增加2公斤，中期（怀孕12－24周）以及末期（怀孕24－36周）各增加5公斤，前后共12公斤。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1. 一日三餐一定要有规律。\n\n" +
            		"2. 吃饭的时候要细嚼慢咽，切忌狼吞虎咽。吃得过快，给胃肠增加了负担而且也不利于消化。\n\n" +
            		"3. 少吃零食和夜宵，这道理你一定懂的。\n\n" +
            		"4. 避免用大盘子盛装食物，面对一大盘子美味的诱惑可能会失去控制力。可以用小盘子盛装或者实行分餐制。\n\n" +
            		"5. 多吃绿色蔬菜。蔬菜本身不但含有丰富的维生素，而且还有助于体内钙、铁、纤维素的吸收，以防止便秘。\n\n" +
            		"6. 少吃油腻食物，多吃富含蛋白、维生素的食物。\n\n" +
            		"7. 避免吃砂糖、甜食及饮用富含糖类和酒精的饮料。\n\n" +
            		"8. 每天称体重，不断提醒自己应该注意饮食内容，以免吃进过量食物。\n\n" +
            		"9. 饮食过量时隔天节食，有时不小心贪吃，不必过于自责，建议不妨减少第二天的饮食量，以吃清淡食物为主。");
            break;
        
        // 血糖偏低
        case 211:
            suggesTitTv.setText("血糖偏低：");
            suggesDescTv.setText("血糖是肌细胞、脑细胞产生能量的原料。血糖低，细胞能量减少，从而导致乏力、头晕、冷汗、心悸、缺氧等不适。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1. 规律早餐：早餐可多吃些牛奶、鸡蛋、肉粥、蛋糕、糖水和面条等高蛋白、高脂肪和高碳水化合物的食物。\n\n" +
            		"2. 少吃多餐：准妈妈因为早期孕吐现象较为明显，会表现出食欲不振的现象，只有少吃多餐才能保证营养。\n\n" +
            		"3. 苏打饼干：孕吐反应过于严重者，可以吃一点苏打饼干补充能量。\n\n" +
            		"4. 携带零食：方便的话，可以随身携带一些小零食、糖水和水果等方便食品，以便一旦出现低血糖症状时立即进食，使症状得以及时缓解。\n" +
            		"准妈妈需注意自我保护，一旦头晕发作，应立即坐下，或平卧，避免久站。");
            break;
        // 血糖偏高
        case 212:
            suggesTitTv.setText("血糖偏高：");
            suggesDescTv.setText("糖尿病在孕期分为两种情况，一种是孕前已有糖尿病，另一种是在妊娠期发生或首次发现糖耐量异常，为孕期血糖偏高。后者由于大多无症状，极易被忽视。因此在孕期要定期检查血糖，特别是20周后，尽可能避免糖尿病对准妈妈和胎儿产生不良影响。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1. 准妈妈吃水果首选含糖量较低的，如苹果、梨、橘子、桃、葡萄等，" +
            		"而且每天吃水果别超过500克。香蕉、菠萝、荔枝、柿子之类含糖量较高的水果一定要减量。" +
            		"吃水果最好在两餐之间，既不会使血糖太高，又能防止低血糖的发生。\n\n" +
            		"2. 控制淀粉摄入。淀粉高的食物有蚕豆，土豆、粉皮、烤麸、油面筋等，血糖高的妈妈不要吃为好。" +
                                                       "早晨的血糖值较高，因此早餐淀粉类食物的含量必须较少，避免加有蔗糖、砂糖、果糖、葡萄糖、冰糖、蜂蜜、麦芽糖、含糖饮料及甜食。\n\n" +
            		"3. 增加膳食纤维摄入量，它有良好的降低血糖作用，蔬菜、海藻和豆类都富含膳食纤维。主食也可选择纤维含量较高的五谷杂粮。\n\n" +
            		"4. 合理运动不仅有益于母子健康，而且可以控制糖尿病。运动宜在饭后1小时左右，持续时间不要过长，一般30分钟。选择舒缓的运动项目，如散步、缓慢的游泳等。\n\n" +
            		"5. 使用好奇为准妈妈度身打造的“大肚皮助手”手机软件，科学管理孕期每天的饮食和消耗，做最棒的妈妈！");
            break;
        // 血压偏低
        case 221:
            suggesTitTv.setText("血压偏低：");
            suggesDescTv.setText("一般情况下，准妈妈低血压，如果没有明显的症状，" +
            		"大多不会对胎儿造成过于严重的影响，一般饮食调节便可自行恢复。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1.多吃些温补脾肾的食物；多吃易消化的蛋白食物，如鸡、蛋、鱼、乳酪、牛奶等，要少食多餐。\n\n" +
            		"2.每天多喝水、多运动，增加血容量，吃些大枣、红小豆等，利于纠正低血压。\n\n" +
            		"3.多吃桂圆、莲子、大枣、桑椹等，具有健神补脑之功，宜经常食用，增强体质。\n\n" +
            		"4.适当食用多盐食物，可提升血压，改善头晕、困倦无力等症状。" +
            		"但食盐摄入量不可太高;同时要多喝水，较多的水分进入血液后可增加血容量，" +
            		"从而可提高血压。\n\n5.使用好奇为准妈妈度身打造的“大肚皮助手”手机软件，科学管理孕期每天的饮食和消耗，做最棒的妈妈！");
            break;
        // 血压偏高
        case 222:
            suggesTitTv.setText("血压偏高：");
            suggesDescTv.setText("妊娠高血压综合征，简称妊高症，" +
            		"是怀孕20周后可能出现的高血压、浮肿、蛋白尿等一系列症状的综合征，" +
            		"严重时会出现抽搐、昏迷，影响了妈妈和宝宝的安全，不可轻视。妊高症的易发人群是低龄和高龄的初次准妈妈。");
            zalvivioSuggesTv.setText("好奇建议：");
            zalvivioSuggesDesvTv.setText("1. 减少动物脂肪的摄入，炒菜最好以植物油为主，每日20～25克。饱和脂肪酸(如猪油、牛羊油、椰子油，棕榈油等)的供热能应低于10%。\n\n" +
            		"2. 控制食物的摄入总量，孕后期能量摄入过多，每周体重增长过快都是妊高征的危险因素。因此摄入热能应以每周增加体重500克为宜。对于已经肥胖的准妈妈，每周增重250克为宜。\n\n" +
            		"3. 控制钠盐的摄入，若每天食入过多的钠，会使血管收缩，导致血压上升，应每天限制在3～5克以内。同时，还要远离含盐量高的食品，如：调味汁、腌制品、薰干制品、咸菜、酱菜、罐头制品、油炸食品、香肠、火腿等。\n\n" +
            		"4. 补充蛋白质，重度妊高征的妈妈因尿中蛋白丢失过多，常有低蛋白血症。因此，应及时摄入优质蛋白，如牛奶、鱼虾、鸡蛋等，以保证胎儿的正常发育。每日补充的蛋白质量最高可达100克。\n\n" +
            		"5. 补充微量元素，尤其是钙、锌、维生素C、维生素E，使血压下降，降低高血压反应。\n\n" +
            		"6. 使用好奇为准妈妈度身打造的“大肚皮助手”手机软件，科学管理孕期每天的饮食和消耗，做最棒的妈妈！");
            break;
        // 胎心率偏慢
        case 231:
            suggesTitTv.setText("胎心偏慢：");
            suggesDescTv.setText("胎儿小于5个月时，听胎心位置通常在脐下，腹中线的两侧。\n" +
            		"胎儿6~8个月时，随着胎儿的长大，胎心的位置也会上移。由于胎动通常是胎儿手脚在动，所以右侧感到胎动频繁时，胎心一般在左侧;左侧感到胎动频繁时，胎心一般在右侧。头位和臀位也可以影响胎心的位置。头位时胎心在脐下，臀位时胎心在脐上。\n\n" +
            		"正常胎心规律而有力，似钟表滴答声，为120-160次/分，如果<120次/分或>160次/分时，可间隔10-20分重复听1次，如果还不正常，提示胎儿宫内缺氧，若胎心率在异常范围并伴有胎心律不规则，提示胎儿缺氧更严重。\n\n" +
            		"虽然胎心异常多数情况下是代表胎儿在宫内有缺氧，但并非所有的胎心异常都是缺氧引起，准妈妈本身的情况也影响胎心的变化，如准妈妈发烧、服用药物等，造成本身的心率很快，胎儿的心率也常常超过160次/分。");
            // Both fetal heart cases share the same description and show no advice block.
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // 胎心率偏快
        case 232:
            suggesTitTv.setText("胎心偏快：");
            suggesDescTv.setText("胎儿小于5个月时，听胎心位置通常在脐下，腹中线的两侧。\n" +
            		"胎儿6~8个月时，随着胎儿的长大，胎心的位置也会上移。由于胎动通常是胎儿手脚在动，所以右侧感到胎动频繁时，胎心一般在左侧;左侧感到胎动频繁时，胎心一般在右侧。头位和臀位也可以影响胎心的位置。头位时胎心在脐下，臀位时胎心在脐上。\n\n" +
            		"正常胎心规律而有力，似钟表滴答声，为120-160次/分，如果<120次/分或>160次/分时，可间隔10-20分重复听1次，如果还不正常，提示胎儿宫内缺氧，若胎心率在异常范围并伴有胎心律不规则，提示胎儿缺氧更严重。\n\n" +
            		"虽然胎心异常多数情况下是代表胎儿在宫内有缺氧，但并非所有的胎心异常都是缺氧引起，准妈妈本身的情况也影响胎心的变化，如准妈妈发烧、服用药物等，造成本身的心率很快，胎儿的心率也常常超过160次/分。");
            zalvivioSuggesTv.setVisibility(View.GONE);
            zalvivioSuggesDesvTv.setVisibility(View.GONE);
            break;
        // Any other code falls through with no text set.
        default:
            break;
        }
    }

    // 一孕周指导体重
    private double standardWeight() {
        // Height minus 105, plus the expected gain for the current week; 50 when App.getUserInfo
        // returns null. Example: height 160 at week 10 gives 160 - 105 + 0.9 = 55.9 kg. A missing
        // "Height" key makes optDouble return NaN, which carries through the sum.
        JSONObject userObj = App.getUserInfo();
        return userObj == null ? 50 : (userObj.optDouble("Height") - 105 + monAdjust());
    }

    // 根据孕周调整体重
    private double monAdjust() {
        // 各孕周对应的体重增长值
        double adjustWeight[] = { 0, 0, 0, 0, 0, 0, 0, 0.5, 0.7, 0.9, 1.3, 1.7, 2.1, 2.5, 2.9, 3.3, 3.8, 4.3, 4.7, 5.2, 5.6,
                6.1, 6.9, 7.4, 7.9,8.3, 8.7, 9.2, 9.6, 10.0, 10.4, 10.7, 11.0, 11.3, 11.6,11.9, 12.2,12.5, 12.5, 12.5, 12.5, 12.5 };
        // Weeks 1 to 41 map to index week - 1. Week 42 or later fails the length test against the
        // 42 entries and gets the first entry, 0. The lookup uses pregnancyWeeks, so the target
        // follows today's week whatever week is being browsed.
        return pregnancyWeeks > 0 && pregnancyWeeks < adjustWeight.length ? adjustWeight[pregnancyWeeks - 1]
                : adjustWeight[0];
    }
    
	/***
	 * 显示7天的体重折线图
	 */
	private void showChartView() {
		// Seven label slots, one per day of the shown week. Slots for days not yet reached stay
		// null, so the value list can be shorter than the label array.
		String[] dateList = new String[7];
		ArrayList<Integer> weightValues = new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		for (int i = 1; i <= 7; i++) {// 本周7天的数据
			cal.setTime(huaiyunDate);
			// Offsets run from (currentWeekIndex - 1) * 7 + 1 to (currentWeekIndex - 1) * 7 + 7
			// from the start date; week 3 covers days 15 to 21.
			cal.add(Calendar.DATE, (currentWeekIndex - 1) * 7 + i);
			// Record lookup keyed by the user's "Mobile" value and the yyyy-MM-dd date. It runs
			// for every day of the week, including days after now.
			Inspection item = App.dbAdapter.getInspectionByMobileAndDate(
					App.getUserInfo().optString("Mobile"),
					sf.format(cal.getTime()));
			// Only days before the current moment get a label and a value, so the plotted points
			// always form a leading run of the week.
			if (cal.getTime().before(new Date())) {
				dateList[i - 1] = sf2.format(cal.getTime());
				if (item != null) {
					// Weights above 100 are drawn at 100, the top of the 0 to 100 axis; the cast
					// truncates fractions toward zero.
					if (item.weight <= 100) {
						weightValues.add(((int) item.weight));
					} else {
						weightValues.add(100);
					}
				} else {
					// With no record for that day, the stored "_weight" preference is used
					// instead, "0" when unset, truncated to an int.
					double weight = Double.parseDouble(getSp(
							"_weight", "0"));
					int weightInt = (int) weight;
					weightValues.add(weightInt);
				}
			}
		}
		// The chart takes one int[] per line, so the boxed list is copied into a primitive array.
		int[] weightList = new int[weightValues.size()];
		for (int q=0;q<weightValues.size();q++) {
			weightList[q] = weightValues.get(q);
		}
		List<int[]> lines = new ArrayList<int[]>();
		lines.add(weightList);
		// ChartView also receives check_index, which is 0 whenever this weight chart is drawn by
		// this class.
		ChartView myView = new ChartView(getApplicationContext(),check_index);
		myView.setLayoutParams(new LinearLayout.LayoutParams(
				MyUtil.getScreenWidth(this), (int) (MyUtil
						.getScreenWidth(this) * 0.6)));

		List<float[]> rs = new ArrayList<float[]>();
		// The recommended band is standardWeight ±10%; 55.9 kg gives about 50.3 to 61.5.
		float[] range={new Double(standardWeight()*0.9).floatValue(),new Double(standardWeight()*1.1).floatValue()};// 体重推荐值

		rs.add(range);
		myView.setRange(rs);
		// The y-axis labels run 0 to 100 in steps of 25, matching the cap applied above.
		myView.SetMutiLineInfo(dateList, new String[] { "0", "25", "50", "75",
				"100" }, lines, "体   重(kg)");
		((ImageView)findViewById(R.id.iv_chart_title)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.lin_chart)).removeAllViews();
		((LinearLayout) findViewById(R.id.lin_chart)).addView(myView);
		// The container is cleared just before adding, so each redraw from the arrows replaces the
		// previous chart instead of stacking another one; the chart section is then made visible.
		findViewById(R.id.lin_zhexian).setVisibility(View.VISIBLE);
	}

	/***
	 * 显示7天的血压折线图
	 */
	private void showChartView2() {
		// Two lists, one per line. Values are always added in pairs, so both keep the same size
		// and the arrays below can both be sized from exValues.
		String[] dateList = new String[7];
		ArrayList<Integer> exValues = new ArrayList<Integer>();
		ArrayList<Integer> conValues = new ArrayList<Integer>();
		Calendar cal = Calendar.getInstance();
		for (int i = 1; i <= 7; i++) {// 本周7天的数据
			cal.setTime(huaiyunDate);
			cal.add(Calendar.DATE, (currentWeekIndex - 1) * 7 + i);
			Inspection item = App.dbAdapter.getInspectionByMobileAndDate(
					App.getUserInfo().optString("Mobile"),
					sf.format(cal.getTime()));
			if (cal.getTime().before(new Date())) {
				dateList[i - 1] = sf2.format(cal.getTime());
				if (item != null) {
					// The cap checks only bloodPressEx. Above 175, the pair is replaced by 175 and
					// 80, so the recorded bloodPressCon is not used.
					if (item.bloodPressEx <= 175) {
						exValues.add((int)item.bloodPressEx);
						conValues.add((int)item.bloodPressCon);
					} else {
						exValues.add(175);
						conValues.add(80);
					}
				} else {
					// With no record for that day, the point is plotted as 115 and 75.
					exValues.add(115);
					conValues.add(75);
				}
			}
		}
		int[] bloodPressExList = new int[exValues.size()];
		int[] bloodPressConList = new int[exValues.size()];
		for (int q=0;q<exValues.size();q++) {
			bloodPressConList[q] = conValues.get(q);
			bloodPressExList[q] = exValues.get(q);
		}
		List<int[]> lines = new ArrayList<int[]>();
		// Lines are added as bloodPressEx first, then bloodPressCon.
		lines.add(bloodPressExList);
		lines.add(bloodPressConList);
		ChartView myView = new ChartView( getApplicationContext(),check_index);
		myView.setLayoutParams(new LinearLayout.LayoutParams( MyUtil.getScreenWidth(this), (int) (MyUtil.getScreenWidth(this) * 0.6)));
		List<float[]> rs = new ArrayList<float[]>();
		
		// Default bands apply up to week 19: 60 to 85 for the diastolic band and 85 to 130 for the
		// systolic band.
		int  min1 = 60;
		int max1 = 85;
		int  min2 = 85;
		int max2 = 130;
		
		// From week 20 the bands widen to 60 to 90 and 90 to 140. Unlike the weight target, this
		// test uses the browsed week, so stepping across week 20 changes the bands.
		if(currentWeekIndex >= 20){
			min1 = 60;
			max1 = 90;
			min2 = 90;
			max2 = 140;
		}
		 float[] range1={min1,max1};// 舒张压推荐值
		 float[] range2={min2,max2};// 收缩压推荐值
		
		// Ranges are added systolic first, in the same order as the lines above: range2 with
		// bloodPressEx, range1 with bloodPressCon.
		rs.add(range2);
		rs.add(range1);
		myView.setRange(rs);
		// The y-axis labels run 0 to 200 in steps of 50, so the 175 cap stays within the axis.
		myView .SetMutiLineInfo(dateList,new String[] { "0", "50", "100", "150","200" }, lines, "血压(smmol/l)");
		
		((ImageView)findViewById(R.id.iv_chart_title)).setVisibility(View.VISIBLE);
		
			((LinearLayout) findViewById(R.id.lin_chart)).removeAllViews();
			((LinearLayout) findViewById(R.id.lin_chart)).addView(myView);
			// This chart shows the title image that the weight chart hides. The container is
			// cleared first, so a redraw replaces the old chart.
			findViewById(R.id.lin_zhexian).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		// Extras are read again on every resume, and a chart is drawn only when "chart" is 1.
		// onResume runs after onCreate, so huaiyunDate and currentWeekIndex are already set when a
		// chart method runs here.
		super.onResume();
		// The value stored here also decides which chart the arrow handlers redraw.
		check_index = getIntentInt("check_index");
		int showchart = getIntentInt("chart");
		if(showchart == 1){
			if (check_index == 2 ){
				 showChartView2();
			}else if(check_index == 0){
				 showChartView();
			}
		}
	}
	
	@Override
	public void onPause() {
		// Only delegates to the base class; nothing here is saved or released.
		super.onPause();
	}


}
