/*
 * Works out a personal income tax on a calculator screen by grossing the entered income up to a
 * pre-tax figure. The caculate click handler checks that both text fields are filled in and
 * numeric. It passes the income to getResult, which picks a bracket and returns the taxable amount
 * and the tax. It then shows the rounded tax and a total that adds back the 3500 allowance and the
 * social insurance amount. The network callbacks only cast the task's request type and take no
 * action.
 */
package com.welvatro.zhcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.zhcs.R;
import com.welvatro.zhcs.ZHCSActivity;
import com.welvatro.zhcs.ZHCSHttpInformation;

import java.math.BigDecimal;

public class GSJSActivity extends ZHCSActivity{

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	/**
	 * The two input fields, the two action buttons, and tax and after_income, which show the
	 * results.
	 */
	private TextView before_income,deduction_standard,reset,caculate,tax,after_income;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_gsjs);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation)netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		ZHCSHttpInformation information = (ZHCSHttpInformation)netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation)netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		ZHCSHttpInformation information = (ZHCSHttpInformation)netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		ZHCSHttpInformation information = (ZHCSHttpInformation)netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}		
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		before_income = (TextView) findViewById(R.id.before_income);
		deduction_standard = (TextView)findViewById(R.id.deduction_standard);
		reset = (TextView)findViewById(R.id.reset);
		caculate = (TextView)findViewById(R.id.caculate);
		tax = (TextView)findViewById(R.id.tax);
		after_income = (TextView)findViewById(R.id.after_income);
		
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		titleText.setText("个税计算");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both inputs and shows 0 in both result fields.
				before_income.setText("");
				deduction_standard.setText("");
				tax.setText("0");
				after_income.setText("0");
			}
		});
		caculate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String bIncome = before_income.getText().toString().trim();
				if(isNull(bIncome)){
					showTextDialog("请输入税后收入");
				}else{
					String dStandard = deduction_standard.getText().toString().trim();
					if(isNull(dStandard)){
						showTextDialog("请输入社会保险费");
					}else{
						// Parses both inputs once just to reject text that is not a number, so the
						// later Double.valueOf calls cannot throw.
						try {
							Double.valueOf(bIncome);
							Double.valueOf(dStandard);
						} catch (NumberFormatException e) {
							showTextDialog("请输入正确的金额");
							return;
						}
						// Element 0 is the grossed-up taxable amount and element 1 is the tax;
						// both are 0 when the income is 3500 or less.
						double resultD[] = getResult(Double.valueOf(bIncome));
						BigDecimal taxBD = new BigDecimal(resultD[1]);
						// The tax is rounded half-up to two decimals through BigDecimal; for
						// example 49.999 becomes 50.0.
						double taxD = taxBD.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						tax.setText(String.valueOf(taxD));
						double after_incomeD = 0;
						// At or below 3500 no bracket matches and resultD is all zeros, so the
						// result is just the income plus the insurance; otherwise the 3500
						// allowance is added back to the taxable amount.
						if(Double.valueOf(bIncome)<3500){
							after_incomeD = resultD[0] + Double.valueOf(bIncome)+ Double.valueOf(dStandard);
						}else{
							after_incomeD = resultD[0] + 3500+ Double.valueOf(dStandard);
						}
						BigDecimal afterBD = new BigDecimal(after_incomeD);
						double af = afterBD.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						after_income.setText(String.valueOf(af));
					}
				}
			}
		});
	}
			
	/**
	 * Grosses up an after-allowance amount (before − 3500) to the taxable income whose tax leaves
	 * exactly that amount. For example, with before = 5000 the amount is 1500, which exceeds 1455,
	 * so the rate is 0.1 with a deduction of 105. The taxable amount is (1500−105)/0.9 = 1550, and
	 * the tax is 1550×0.1−105 = 50.
	 */
	private double[] getResult(Double before) {
		// 应纳税额级次边界值
		float[] border = new float[] { 57505, 41255, 27255, 7755, 4155, 1455, 0 };
		// 税率
		float[] tax_rate = new float[] { 0.45f, 0.35f, 0.3f, 0.25f, 0.2f, 0.1f, 0.03f };
		// 速算扣除数
		int[] sskcs = new int[] { 13505, 5505, 2755, 1005, 555, 105, 0 };
		// 级数
		int level = border.length;
		double result[] = new double[2];
		result[0] = 0;
		result[1] = 0;
		// temp_yssde 临时应纳税所得额
		Double temp_yssde;
		// temp_ynse  临时应纳税额
		Double temp_ynse;
		// The brackets are ordered from highest to lowest, so the first lower bound that the
		// amount exceeds is its bracket.
		for (int i = 0; i < level; i++) {
			// 应纳税所得额的公式为： 应纳税所得额＝税前工资收入－扣除费用
			// 扣除费用3500元
			if ((before - 3500 - border[i]) > 0) {
				// 临时应纳税所得额＝（税前工资收入－扣除费用3500元－速算扣除数）÷（1－税率）
				temp_yssde = (before - 3500 - sskcs[i]) / (1 - tax_rate[i]);
				// 临时应纳税额＝应纳税所得额×税率－速算扣除数
				temp_ynse = temp_yssde * tax_rate[i] - sskcs[i];
				// Only one bracket contributes, because the loop breaks right after adding to the
				// zeroed results.
				result[0] = result[0] + temp_yssde;
				result[1] = result[1] + temp_ynse;
				break;
			}
		}
		return result;
		
	}
}
