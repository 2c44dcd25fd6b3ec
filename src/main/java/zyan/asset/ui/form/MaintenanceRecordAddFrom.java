/*
 * Pop-up form for adding one maintenance record to an asset. It lays out a date picker that
 * defaults to today, an operator field, a template dropdown and a multi-line log. The save button
 * calls the inherited doAction and the cancel button closes the window. writeEntity copies the
 * field values into the record given to the constructor. readEntity is empty, so existing values
 * in the record are never shown in the fields.
 */
package zyan.asset.ui.form;

import com.vaadin.data.HasValue;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;

import dataq.ui.vaadin.FluentUI;
import dataq.ui.vaadin.RowLayoutView;
import dataq.ui.vaadin.form.FormWindow;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Arrays;

import zyan.asset.entity.MaintenanceRecord;

public class MaintenanceRecordAddFrom extends FormWindow<MaintenanceRecord> {	
	/**
	 * Created when the object is built, unlike operator, log and template, which exist only after
	 * createContent has run.
	 */
	private DateField date = new DateField();
	private TextField operator;
	private ComboBox<String> template;//模板  
	private TextArea log;
	
	public MaintenanceRecordAddFrom(MaintenanceRecord record) {
		super(record);
		// When the record has an asset number, it is added to the title in brackets.
		setTitle(record.getAssetNo()!= null? "增加维护记录["+record.getAssetNo()+"]":"增加维护记录");
		setHeight("360");
		setWidth("540");
	}


	@Override
	public void readEntity() {
	}

	@Override
	public boolean writeEntity() {
		LocalDate ld = date.getValue();
		// The date is stored as text, with the year padded to four digits and the month and day to
		// two, so month 3 becomes "03". A cleared picker stores null.
		getEntity().setDate(ld == null ? null : String.format("%04d-%02d-%02d",ld.getYear(),ld.getMonthValue(),ld.getDayOfMonth()));
		getEntity().setContent(log.getValue());
		getEntity().setOperator(operator.getValue());
		return true;
	}

	@Override
	public Component createContent() {
		return initRowView().createComponent();
	}
	private RowLayoutView initRowView() {
		Button saveButton = FluentUI.primaryButton("保存",VaadinIcons.CHECK).addClickListener(e->doAction()).setWidth("80px").get();
		Button cancelButton = FluentUI.secondaryButton("取消",VaadinIcons.CLOSE).addClickListener(e->close()).setWidth("80px").get();
				
		RowLayoutView rv = new RowLayoutView().addRow(0.5f).setWidth("480px").setHeight("300px").addStyleName("form-box");		
		// Sets only how the picker displays the date; writeEntity builds its own stored format.
		date.setDateFormat("yyyy年 MM月 dd日");
		date.setValue(LocalDate.now());
		date.setWidth("100%");
		date.addStyleName("tiny");
		rv.addRow().addComponent(new Label("维护日期："), 1.5f,Alignment.MIDDLE_RIGHT).addComponent(date, 4f,Alignment.MIDDLE_LEFT)
		  		.addSpacer(0.1f);
		operator = new TextField();
		operator.setWidth("100%");
		operator.addStyleName("tiny");
		rv.addRow().addComponent(new Label("维护操作员："), 1.5f,Alignment.MIDDLE_RIGHT).addComponent(operator, 4f,Alignment.MIDDLE_LEFT)
				   .addSpacer(0.1f);
		
		log = new TextArea();
		template= new ComboBox();
		template.setPlaceholder("选择模板");
		template.setTextInputAllowed(false);
		template.setEmptySelectionCaption("不使用模板");
		template.setEmptySelectionAllowed(true);
		// The ${num} placeholder stays in the text; nothing here replaces it.
		template.setItems(Arrays.asList(new String[] {"新增硬盘${num}","移除硬盘${num}","移除内存${num}","新增内存${num}","新增CPU${num}"}));
		template.setWidth("100%");		
		template.addStyleName("tiny");
		// Choosing the "no template" entry gives null, which leaves the log as it is. Any real
		// choice overwrites the log's current text.
		template.addValueChangeListener(e->{
			if(template.getValue()!=null) {
				log.setValue(template.getValue());
			}
		});
		rv.addRow().addComponent(new Label("内容模板："), 1.5f,Alignment.MIDDLE_RIGHT).addComponent(template, 4f,Alignment.MIDDLE_LEFT)
				 .addSpacer(0.1f).addRow(0.2f);
		
		log.setWidth("95%");
		log.addStyleName("tiny");
		log.setRows(5);
		log.setWordWrap(true);
		rv.addRow().addComponent(new Label("维护日志："), 1.4f,Alignment.MIDDLE_RIGHT).addComponent(log, 4f,Alignment.MIDDLE_LEFT)
		       .addRow(2f);
		rv.addRow().addComponent(saveButton, 3f).middleRight().addComponent(cancelButton, 2f).middleLeft().addRow(0.2f);
				
		return rv;
	}

}
