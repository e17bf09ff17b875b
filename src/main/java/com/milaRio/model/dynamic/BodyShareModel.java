/*
 * Builds share-page text and numbers from a role's body-index scores. The constructor fetches the
 * score array from ReportDirect.getScoreList, keeps index 0 as the total and picks a label for a
 * weak item. The other methods read only these fields. GetScoreList reorders eight item scores
 * scaled by 100, while the message, percentage and weight methods map the total or a given weight
 * onto fixed bands.
 */
package com.milaRio.model.dynamic;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.model.login.RoleEntity;

import java.math.BigDecimal;

public class BodyShareModel {
	/**
	 * The initial nine-slot array is replaced by whatever getScoreList returns. The constructor
	 * and GetScoreList read indices up to 8, so the returned array needs at least nine entries.
	 */
	float[] scoreList = new float[9];
	float totalScore;
	String minScoreStr;
	public BodyShareModel(RoleEntity role , BodyIndexEntity body) {
		scoreList = ReportDirect.getScoreList(role, body);
		totalScore = scoreList[0];
		float fatScore = scoreList[2];
		// The label defaults to the fat-rate item and is replaced only by items scoring below the
		// fat score at index 2. Index 1 is never compared.
		minScoreStr = "脂肪率";
		// Runs through the last index; each lower score overwrites the label, so the last one below
		// the fat score wins, not the lowest.
		for(int i = 3; i < scoreList.length; i++)
		{
			if(scoreList[i] < fatScore)
			{
				switch (i) {
					case 3:
						minScoreStr = "肌肉率";
						break;
					case 4:
						minScoreStr = "骨量";
						break;
					case 5:
						minScoreStr = "水分";
						break;
					case 6:
						minScoreStr = "蛋白质";
						break;
					case 7:
						minScoreStr = "基础代谢率";
						break;
					case 8:
						minScoreStr = "内脏脂肪";
						break;

					default:
						break;
				}
			}

		}
	}

	public int[] GetScoreList()
	{
		// Output order is source indices 1, 2, 3, 8, 7, 5, 6, 4. Each score is multiplied by 100
		// and truncated toward zero, so 0.876 becomes 87.
		int[] values = new int[8];
		values[0] = (int)(scoreList[1]*100);
		values[1] = (int)(scoreList[2]*100);
		values[2] = (int)(scoreList[3]*100);
		values[3] = (int)(scoreList[8]*100);
		values[4] = (int)(scoreList[7]*100);
		values[5] = (int)(scoreList[5]*100);
		values[6] = (int)(scoreList[6]*100);
		values[7] = (int)(scoreList[4]*100);

		return values;
	}
	public int GetTotalScore()
	{
		// The cast truncates, so a total of 89.9 is returned as 89, while getSharedMessage and
		// getValueScalce compare the unrounded float.
		return (int)totalScore;
	}

	public String getSharedMessage()
	{
		String[] messageTitle;

		if(totalScore >= 100)
		{
			messageTitle = new String[]{"健康成绩无懈可击","酷毙了","求超越O(∩_∩)O~~"};
		}
		else if(totalScore>=90)
		{
			messageTitle = new String[]{"生活如此多娇，身体如此之好～","和满分只差一次长跑的距离～","身体倍棒，吃嘛嘛香~","直逼满分的节奏啊~","我是标兵我怕谁~"};
		}
		else if(totalScore>=80)
		{
			messageTitle = new String[]{"我要继续努力，直到没有上升空间","身体状态良好哦，还可以小小调整一下~","保持状态，继续刷榜~","退一步山穷水尽，进一步海阔天空~"};
		}
		else if(totalScore>=70)
		{
			messageTitle = new String[]{"拒绝中庸，下次争取跨入80分段！","身体太一般，成绩拿不出手>_<","确实太放纵鸟……必须立刻开始运动啦！"};
		}
		else if(totalScore>=60)
		{
			messageTitle = new String[]{"低空飘过……差点被及格线拉下去！","及格线徘徊，要注意生活方式了～","警钟敲响啦！前方及格线！"};
		}
		else if(totalScore>=45)
		{
			messageTitle = new String[]{"请尽快告别不良生活习惯～","万万没想到，我也有不及格的一天……","这分数也是醉了……"};
		}
		else if(totalScore>=25)
		{
			messageTitle = new String[]{"身体差成这样是闹哪样？"," 求骂醒，求监督，晒分明志！","身体状况男默女泪，求关心抚慰…","大餐腐败请远离我(>_<)～有运动的叫上我！"};
		}
		else {
			// totalScore<25
			messageTitle = new String[]{"心塞惨了……","这刹那，一抹忧伤涌上心头TAT……","求喷……"};
		}

		// Math.random() is below 1, so index is 0, 1 or 2. In the four- and five-message bands
		// only the first three entries can be returned.
		int index = (int)(0+ Math.random()*3);
		return messageTitle[index];
	}

	public String getValueScalce()
	{
		// Bands are tested from the top down and the first threshold met decides. Totals below 20,
		// including negative ones, keep "0%".
		String valueScale = "0%";
		if(totalScore >= 100)
		{
			valueScale = "15.7%";
		}
		else if(totalScore>=90)
		{
			valueScale = "59.5%";
		}
		else if(totalScore>=80)
		{
			valueScale = "39.6%";
		}
		else if(totalScore>=70)
		{
			valueScale = "24.9%";
		}
		else if(totalScore>=60)
		{
			valueScale = "16.7%";
		}
		else if(totalScore>=50)
		{
			valueScale = "9.4%";
		}
		else if(totalScore>=40)
		{
			valueScale = "3.9%";
		}
		else if(totalScore>=30)
		{
			valueScale = "1.3%";
		}
		else if(totalScore>=20)
		{
			valueScale = "0.3%";
		}

		return valueScale;
	}

	public String getWeightBeatScale(int sex, float weight)
	{
		float scale = 0.0f;
		// Weights under 10 give an empty string. From 10 to 70 and from above 70 up to 100,
		// separate quadratics apply per sex, and weights above 100 give "0.0". Sex 0 picks the
		// first curve, and any other value picks the second.
		if(weight<10.0f)
		{
			return "";
		}
		else if(weight>=10.0f && weight <= 70.0f)
		{
			if(sex == 0)
			{
				// For sex 0 and weight 50: 0.002×2500 + 17.345 − 3.5905 = 18.7545, which the
				// rounding below turns into "18.75".
				scale = (float)(0.0020*weight*weight + weight*0.3469 - 3.5905);
			}
			else
			{
				scale = (float)(0.0025*weight*weight + weight*0.1997 - 1.4662);
			}
		}
		else if(weight>70.0f && weight<=100.0f )
		{
			if(sex==0)
			{
				scale = (float)(0.0441*weight*weight - weight*6.1063 + 242.66);
			}
			else
			{
				scale = (float)(0.0438*weight*weight - weight*5.1759 + 170.17);
			}
		}
		else
		{
			scale = 0.0f;
		}
		// Rounds half up to two decimals before converting back. Double.toString then drops
		// trailing zeros, so 20.50 prints as "20.5".
		BigDecimal bd = new BigDecimal(scale);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

		return Double.toString(bd.doubleValue());
	}

}
