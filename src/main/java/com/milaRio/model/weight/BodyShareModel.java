/*
 * Turns a role and a body-index record into shareable score text. The constructor gets the score
 * array from ReportDirect.getScoreList and takes index 0 as the total. It then searches from index
 * 2 onward for the lowest item score and keeps its label. The other methods read only those
 * fields: GetScoreList reorders and scales items 1 to 8, while getSharedMessage and getValueScalce
 * pick text by total-score band. getWeightBeatScale stands apart and derives a percentage from sex
 * and weight alone.
 */
package com.milaRio.model.weight;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.math.BigDecimal;

public class BodyShareModel {
	float totalScore;
	float[] scoreList=new float[9];
	String minScoreStr;

	public  BodyShareModel( RoleEntity role, BodyIndexEntity historyData){

		// Index 2 is the first item compared; index 0 is the total, and index 1 takes no part in
		// the minimum search.
		int firstLableIndex=3;

		scoreList = ReportDirect.getScoreList(role, historyData);
		totalScore =scoreList[0];

		float minScore =scoreList[firstLableIndex-1];

		// This default label stands for index 2 and survives unless a later item scores strictly
		// lower.
		minScoreStr="脂肪率";
		// The strict comparison keeps the earlier item on ties; the loop runs through the last
		// index.
		for(int i=firstLableIndex;i<scoreList.length;i++){
			// Example: with 0.8 at index 2 and 0.6 at index 3, index 3 wins and takes the case-3
			// label.
			if(scoreList[i]<minScore){
				minScore=scoreList[i];
				switch(i){
				case 3:  minScoreStr="肌肉率";
				break;
				case 4:  minScoreStr="骨量";
				break;
				case 5:  minScoreStr="水分";
				break;
				case 6:  minScoreStr="蛋白质";
				break;
				case 7:  minScoreStr="基础代谢率";
				break;
				case 8:  minScoreStr="内脏脂肪";
				break;
				default:break;
				}
			}
		}
	}
	/**
	 * Reorders items 1 to 8 into the sequence 1, 2, 3, 8, 7, 5, 6, 4 and scales each by 100 with
	 * truncation, so 0.876 becomes 87; the total at index 0 is left out.
	 */
	public int[] GetScoreList(){
		int[] list=new int[8];
		list[0]=(int) (scoreList[1]*100);
		list[1]=(int) (scoreList[2]*100);
		list[2]=(int) (scoreList[3]*100);
		list[3]=(int) (scoreList[8]*100);
		list[4]=(int) (scoreList[7]*100);
		list[5]=(int) (scoreList[5]*100);
		list[6]=(int) (scoreList[6]*100);
		list[7]=(int) (scoreList[4]*100);

		return list;
	}

	/**
	 * The cast truncates toward zero, so 89.9 reports 89.
	 */
	public int GetTotalScore(){
		return (int) totalScore;
	}

	public String getSharedMessage(){

		String[] msgArray=null;
		if(totalScore>=100){
			msgArray=new String[]{"健康成绩无懈可击","酷毙了","求超越O(∩_∩)O~~"};
		}else if(totalScore>=90){
			msgArray=new String[]{"生活如此多娇，身体如此之好～",
					"和满分只差一次长跑的距离～", "身体倍棒，吃嘛嘛香~","直逼满分的节奏啊~","我是标兵我怕谁~"
			};
		}else if(totalScore>=80){
			msgArray=new String[]{"我要继续努力，直到没有上升空间","身体状态良好哦，还可以小小调整一下~",
					"保持状态，继续刷榜~","退一步山穷水尽，进一步海阔天空~"
			};
		}else if(totalScore>=70){
			msgArray=new String[]{"拒绝中庸，下次争取跨入80分段！",
					"身体太一般，成绩拿不出手>_<","确实太放纵鸟……必须立刻开始运动啦！"};
		}else if(totalScore>=60){
			msgArray=new String[]{"低空飘过……差点被及格线拉下去！","及格线徘徊，要注意生活方式了～",
					"警钟敲响啦！前方及格线！",};
		}else if(totalScore>=45){
			msgArray=new String[]{"请尽快告别不良生活习惯～","万万没想到，我也有不及格的一天……","这分数也是醉了……"};
		}else if(totalScore>=25){
			msgArray=new String[]{"身体差成这样是闹哪样？"," 求骂醒，求监督，晒分明志！","身体状况男默女泪，求关心抚慰…","大餐腐败请远离我(>_<)～有运动的叫上我！"};
		}else{
			msgArray=new String[]{"心塞惨了……","这刹那，一抹忧伤涌上心头TAT……","求喷……"};
		}
		// Math.random()*3 truncates to 0, 1 or 2, so only the first three messages of a band can
		// be chosen, even where a band lists four or five.
		return msgArray[(int)( Math.random()*3+0)];
	}

	public String getValueScalce(){

		// Bands are tested from the top with >=, so a score of 85 stops at the 80 band.
		if(totalScore>=100){
			return "15.7%";
		}else if(totalScore>=90){
			return "59.5%";
		}else if(totalScore>=80){
			return "39.6%";
		}else if(totalScore>=70){
			return "24.9%";
		}else if(totalScore>=60){
			return "16.7%";
		}else if(totalScore>=50){
			return "9.4%";
		}else if(totalScore>=40){
			return "3.9%";
		}else if(totalScore>=30){
			return "1.3%";
		}else if(totalScore>=20){
			return "0.3%";
		}else {
			return "0%";
		}

	}
	public String getWeightBeatScale(int sex,float weight) {
		//weight -- 体重参数单位kg
		float per =0;
		// Below 10 kg the result is an empty string. Above 100 kg no branch runs and per stays 0,
		// which yields "0.0".
		if (weight < 10){
			return "";//低于10kg数据无效
		}
		else if(weight>=10 && weight<=70 ){
			// Example: sex 0 at 50 kg gives 0.002*2500 + 50*0.3469 - 3.5905 = 18.7545, which
			// rounds half-up to 18.75.
			if(sex==0)
				per = (float) (0.002*(weight)*(weight)+(weight)*0.3469-3.5905);
			else
				per = (float) (0.0025*(weight)*(weight)+(weight)*0.1997-1.4662);
		}

		else if(weight>70&&weight<=100)
		{
			if(sex==0)
				per = (float) (0.0441*(weight)*(weight)-(weight)*6.1063+242.66);
			else
				per = (float) (0.0438*(weight)*(weight)-(weight)*5.1759+170.17);
		}
		// BigDecimal keeps the float's exact binary value before rounding to two places.
		// Double.toString then drops trailing zeros, so a rounded 18.70 prints as 18.7.
		return Double.toString(new BigDecimal(per).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
	}
}
