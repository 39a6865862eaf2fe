/*
 * Lets a screen ask the user for a pay type and an amount. request loads the pay types once into a
 * static cache and shows PayTypeDialog, which lists their remarks. Picking a type either reports
 * it straight to the OnPayInfoProxy with money 0 or opens SalaryDialog, and the amount confirmed
 * there is reported with the chosen type. SalaryDialog blocks confirmation while the typed amount
 * is above 1000.
 */
package com.meltavio.freelance.ui.util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.tool.InflaterUtils;

import java.util.List;

public class PayInfoUtil {
	
	public static class PayTypeDialog extends BaseAlertDialog {
		private List<PayType> payList;
		private OnPayInfoProxy proxy;
		
		public void setPayList(List<PayType> payList) {
			this.payList = payList;
		}
		
		public void setProxy(OnPayInfoProxy proxy) {
			this.proxy = proxy;
		}
		
		/**
		 * which is the tapped row and matches payList order, because initBuilder builds the items
		 * from the same list. A pay type whose remark equals the fixed text skips the amount step
		 * and reports 0. Any other type opens SalaryDialog with an empty amount and the type's
		 * unit.
		 */
		private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final PayType payType = payList.get(which);
				if(TextUtils.equals(payType.getRemark(), "面议")) {
					if(proxy != null)
						proxy.payInfo(payType, 0);
				}else {
					final SalaryDialog salaryDialog = new SalaryDialog();
					salaryDialog.setSalary("");
					salaryDialog.setUnit(payType.getUnit());
					salaryDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(proxy != null) {
								proxy.payInfo(payType, salaryDialog.getExpectPay());
							}
						}
					});
					showDialog(salaryDialog, "salary");
				}
			}
		};

		@Override
		protected void initBuilder(AlertDialog.Builder builder) throws Exception {
			// With no pay types the builder is left without items.
			if(payList == null || payList.size() == 0) {
				return;
			}
			String[] items = new String[payList.size()];
			final int N = payList.size();
			for(int i=0;i<N;i++) {
				items[i] = payList.get(i).getRemark();
			}
			builder.setItems(items, clickListener);
		}
		
	}
	
	public static class SalaryDialog extends BaseAlertDialog {
		private EditText editText;
		private TextView textViewUnit;
		private String salary;//预计工资
		private String unit;
		private TextView textViewMsg;
		private Button buttonPositive;
		
		/**
		 * Parses the trimmed input as a double. Blank or unparseable text, or a dialog whose view
		 * is not built yet, gives 0.
		 */
		public double getExpectPay() {
			double d = 0;
			if(editText != null) {
				try {
					String expect = editText.getText().toString().trim();
					d = Double.parseDouble(expect);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return d;
		}
		
		public void setUnit(String unit) {
			this.unit = unit;
			// textViewUnit exists only after initBuilder. Before that the unit is just stored, and
			// it is applied when the view is built.
			if(textViewUnit != null) {
				textViewUnit.setText(unit);
			}
		}

		public void setSalary(String salary) {
			this.salary = salary;
		}
		
		@Override
		protected void initBuilder(AlertDialog.Builder builder) throws Exception {
			builder.setTitle(getString(R.string.salary));
			View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_salary);
			editText = ((EditText)view.findViewById(R.id.editText));
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					boolean dis = false;
					// An amount above 1000 with more than three characters shows the message and
					// disables the positive button. For example, "1500" disables it, while "1000"
					// and "999.5" keep it enabled. buttonPositive is null until initByDialog runs,
					// which is why both branches check it.
					if(s.length() > 3 && getExpectPay() > 1000) {
						textViewMsg.setVisibility(View.VISIBLE);
						if(buttonPositive != null) buttonPositive.setEnabled(false);
						dis = true;
					}
					if(!dis) {
						textViewMsg.setVisibility(View.INVISIBLE);
						if(buttonPositive != null) buttonPositive.setEnabled(true);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			textViewUnit = ((TextView)view.findViewById(R.id.textView_unit));
			textViewMsg = (TextView) view.findViewById(R.id.textView_msg);
			if(!TextUtils.isEmpty(salary)) {
				editText.setText(salary);
				editText.setSelection(salary.length());
			}
			if(!TextUtils.isEmpty(unit)) {
				textViewUnit.setText(unit);
			}
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        	// The editor action mirrors the positive button. While the button is disabled
		        	// the event is consumed and nothing happens; otherwise the inherited positive
		        	// listener runs and the dialog is dismissed.
		        	if(buttonPositive != null && !buttonPositive.isEnabled()) {
		        		return true;
		        	}
		        	if(onPositiveListener != null) {
						onPositiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
					}
		        	dismiss();
					return false;
		        }
		    });
			builder.setView(view);
			builder.setPositiveButton(getString(R.string.btn_sure), onPositiveListener);
			builder.setNegativeButton(getString(R.string.btn_clear), onNegativeListener);
			// Hides the soft keyboard however the dialog closes.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideInputWindow(editText);
				}
			});
		}
		
		@Override
		protected void initByDialog(AlertDialog dialog) throws Exception {
			super.initByDialog(dialog);
			buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Applies the same limit rule as the text watcher to the starting text, since a preset
			// salary can already exceed it.
			buttonPositive.setEnabled(!(editText.length() > 3 && getExpectPay() > 1000));
		}
	}
	
	/**
	 * Filled on the first request and reused afterwards. A null query result stays null and is
	 * queried again on the next call.
	 */
	private static List<PayType> payList = null;
	
	public static DialogFragment request(BaseActivity activity, OnPayInfoProxy proxy) {
		if(payList == null) {
			payList = PayTypeDao.getInstance().queryAll();
		}
		PayTypeDialog dialog = null;
		// Returns null and shows nothing when there are no pay types.
		if(payList != null && payList.size() != 0) {
			dialog = new PayTypeDialog();
			dialog.setPayList(payList);
			dialog.setProxy(proxy);
			activity.showDialog(dialog, "payType");
		}
		return dialog;
	}

	public interface OnPayInfoProxy {
		void payInfo(PayType payType, double money);
	}
}
