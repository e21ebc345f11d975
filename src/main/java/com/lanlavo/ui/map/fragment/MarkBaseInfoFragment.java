package com.lanlavo.ui.map.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavo.R;
import com.lanlavo.ui.map.MarkActivity;

/**
 * 地点标记页面信息录入
 * 
 */
public class MarkBaseInfoFragment extends Fragment implements View.OnFocusChangeListener
{

    private EditText                unitEditText, addressEditText, contactsEditText, phoneEditText, remarkEditText;

    private String                  unit, address, contacts, phone, remark;
    
    private Button submitButton;

    /**
     * Set only by onFocusChange and reset only on view creation or through the setter; nothing
     * here ever clears it after focus is lost.
     */
    private boolean shouldDismissIme = false;
    {
        shouldDismissIme = false;
    }

    public MarkBaseInfoFragment()
    {
    }

    /**
     * Copies the current field text into the String fields. Call it only after onCreateView, since
     * the EditText references are null before that. Until it runs, the getters for unit, address,
     * contacts, phone and remark return null.
     */
    public void initParame()
    {
        unit = unitEditText.getText().toString();
        address = addressEditText.getText().toString();
        contacts = contactsEditText.getText().toString();
        phone = phoneEditText.getText().toString();
        remark = remarkEditText.getText().toString();
    }

    public boolean isShouldDismissIme()
    {
        return shouldDismissIme;
    }

    /**
     * The shouldDismissIme to set
     * 
     * @param shouldDismissIme
     */
    public void setShouldDismissIme(boolean shouldDismissIme)
    {
        this.shouldDismissIme = shouldDismissIme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_mark_baseinfo, container, false);
        submitButton = (Button)contentView.findViewById(R.id.submitButton);

        // The layout ids are generic, so the field order here decides the mapping: editText1 is
        // unit, editText2 address, editText3 contacts, editText4 phone, editText5 remark.
        unitEditText = (EditText)contentView.findViewById(R.id.editText1);
        unitEditText.setOnFocusChangeListener(this);

        addressEditText = (EditText)contentView.findViewById(R.id.editText2);
        addressEditText.setOnFocusChangeListener(this);

        contactsEditText = (EditText)contentView.findViewById(R.id.editText3);
        contactsEditText.setOnFocusChangeListener(this);

        phoneEditText = (EditText)contentView.findViewById(R.id.editText4);
        phoneEditText.setOnFocusChangeListener(this);

        remarkEditText = (EditText)contentView.findViewById(R.id.editText5);
        remarkEditText.setOnFocusChangeListener(this);
        
        // A recreated view starts with no field focused, so the flag is reset to match.
        shouldDismissIme = false;
        
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The snapshot must be taken before submitMark, so the activity can read the
                // values through the getters. The cast assumes the fragment is attached to a
                // MarkActivity; any other host throws ClassCastException.
                initParame();
                ((MarkActivity)getActivity()).submitMark(v);
            }
        });
        return contentView;
    }

    /**
     * The submitButton to get
     * 
     * @return
     */
    public Button getSubmitButton()
    {
        return submitButton;
    }

    /**
     * The submitButton to set
     * 
     * @param submitButton
     */
    public void setSubmitButton(Button submitButton)
    {
        this.submitButton = submitButton;
    }

    /**
     * The unitEditText to get
     * 
     * @return
     */
    public EditText getUnitEditText()
    {
        return unitEditText;
    }

    /**
     * The unitEditText to set
     * 
     * @param unitEditText
     */
    public void setUnitEditText(EditText unitEditText)
    {
        this.unitEditText = unitEditText;
    }

    /**
     * The addressEditText to get
     * 
     * @return
     */
    public EditText getAddressEditText()
    {
        return addressEditText;
    }

    /**
     * The addressEditText to set
     * 
     * @param addressEditText
     */
    public void setAddressEditText(EditText addressEditText)
    {
        this.addressEditText = addressEditText;
    }

    /**
     * The contactsEditText to get
     * 
     * @return
     */
    public EditText getContactsEditText()
    {
        return contactsEditText;
    }

    /**
     * The contactsEditText to set
     * 
     * @param contactsEditText
     */
    public void setContactsEditText(EditText contactsEditText)
    {
        this.contactsEditText = contactsEditText;
    }

    /**
     * The phoneEditText to get
     * 
     * @return
     */
    public EditText getPhoneEditText()
    {
        return phoneEditText;
    }

    /**
     * The phoneEditText to set
     * 
     * @param phoneEditText
     */
    public void setPhoneEditText(EditText phoneEditText)
    {
        this.phoneEditText = phoneEditText;
    }

    /**
     * The remarkEditText to get
     * 
     * @return
     */
    public EditText getRemarkEditText()
    {
        return remarkEditText;
    }

    /**
     * The remarkEditText to set
     * 
     * @param remarkEditText
     */
    public void setRemarkEditText(EditText remarkEditText)
    {
        this.remarkEditText = remarkEditText;
    }

    /**
     * The unit to get
     * 
     * @return
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * The unit to set
     * 
     * @param unit
     */
    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    /**
     * The address to get
     * 
     * @return
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * The address to set
     * 
     * @param address
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * The contacts to get
     * 
     * @return
     */
    public String getContacts()
    {
        return contacts;
    }

    /**
     * The contacts to set
     * 
     * @param contacts
     */
    public void setContacts(String contacts)
    {
        this.contacts = contacts;
    }

    /**
     * The phone to get
     * 
     * @return
     */
    public String getPhone()
    {
        return phone;
    }

    /**
     * The phone to set
     * 
     * @param phone
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * The remark to get
     * 
     * @return
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     * The remark to set
     * 
     * @param remark
     */
    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Only gaining focus counts; losing focus leaves the flag as it is, so one focused field
        // keeps it true.
        if (hasFocus)
        {
            shouldDismissIme = true;
        }
    }
}
