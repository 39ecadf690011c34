/*
 * Mutable event pairing an AddressInfo with independent boolean flags for add, delete, update,
 * select and noAddress. Instances come from build() with every flag false and addressInfo null,
 * and each setter returns this so calls chain, e.g. build().setDelete(true).setAddressInfo(info).
 * Nothing stops several flags from being true together, so receivers decide which ones to check
 * and in what order.
 */
package com.lannoro.macauwalk.event;

import com.lannoro.macauwalk.model.AddressInfo;

public class AddressActionEvent
{
	private boolean isAdd;
	private boolean isDelete;
	private boolean isUpdate;
	private boolean isSelect;
	private AddressInfo addressInfo;
	private boolean noAddress;

	public boolean isNoAddress()
	{
		return noAddress;
	}

	public AddressActionEvent setNoAddress(boolean noAddress)
	{
		this.noAddress = noAddress;
		return this;
	}

	public boolean isSelect()
	{
		return isSelect;
	}

	public AddressActionEvent setSelect(boolean select)
	{
		isSelect = select;
		return this;
	}

	public AddressInfo getAddressInfo()
	{
		return addressInfo;
	}

	public AddressActionEvent setAddressInfo(AddressInfo addressInfo)
	{
		this.addressInfo = addressInfo;
		return this;
	}

	public boolean isAdd()
	{
		return isAdd;
	}

	public static AddressActionEvent build()
	{
		return new AddressActionEvent();
	}

	public AddressActionEvent setAdd(boolean add)
	{
		isAdd = add;
		return this;
	}

	public boolean isDelete()
	{
		return isDelete;
	}

	public AddressActionEvent setDelete(boolean delete)
	{
		isDelete = delete;
		return this;
	}

	public boolean isUpdate()
	{
		return isUpdate;
	}

	public AddressActionEvent setUpdate(boolean update)
	{
		isUpdate = update;
		return this;
	}
}
