/*
 * Reads the device address book once through the PIM API and turns every postal address of every
 * contact into a GpsFix wrapping an Address. All of these are kept in one Vector, which items()
 * hands out. The constructor triggers reload(), and the loaded flag makes later reload() calls
 * return at once after a pass has finished. add, remove and setLocked all throw
 * IllegalAccessException, so the list changes only through reload().
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
   分类：信息模块
   功能描述：联系人处理类
*/
public final class ContactLoader implements Mailbox {
	/**
	 * Set only after a pass completes without throwing; while it stays false, each reload() call
	 * reads the contact list again.
	 */
	private boolean loaded;

	public ContactLoader() {
		loaded = false;
		items = new Vector();
		reload();
	}

	/**
	 * 函数名：count()
	 * 函数描述：获取容量，此处固定返回-1
	 *
	 * @ 返回 int：固定为-1
	 */
	public final int count() {
		return -1;
	}

	/**
	 * 函数名：items()
	 * 函数描述：获取整个列表的Vector
	 *
	 * @ 返回 Vector：列表的Vector
	 */
	public final Vector items() {
		return items;
	}

	/**
	 * 函数名：add()
	 * 函数描述：不支持添加，始终抛出IllegalAccessException
	 *
	 * @ 参数 GpsFix：地图定位信息
	 * @ 参数 boolean：标记
	 */
	public final void add(GpsFix gf, boolean note) throws IllegalAccessException {
		throw new IllegalAccessException();
	}

	/**
	 * 函数名：remove()
	 * 函数描述：不支持删除，始终抛出IllegalAccessException
	 *
	 * @ 参数 GpsFix：地图定位信息
	 * @ 参数 boolean：标记
	 */
	public final void remove(GpsFix gf, boolean note) throws IllegalAccessException {
		throw new IllegalAccessException();
	}

	/**
	 * 函数名：setLocked()
	 * 函数描述：不支持锁定，始终抛出IllegalAccessException
	 *
	 * @ 参数 boolean：标记
	 */
	public final void setLocked(boolean flag) throws IllegalAccessException {
		throw new IllegalAccessException();
	}

	private Vector items;

	/**
	 * 函数名：reload()
	 * 函数描述：从通讯录读取联系人地址（只读取一次）
	 */
	public final void reload() {
		if (loaded == true) {
			return;
		}
		ContactList pl = null;
		try {
			pl = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);

			if (pl.isSupportedField(Contact.ADDR)) {
				for (Enumeration list = pl.items(); list.hasMoreElements();) {
					Contact contact = (Contact) list.nextElement();
					int addrCount = contact.countValues(Contact.ADDR);
					if (addrCount > 0) {
						String label = "";
						// The label prefers the formatted name. Otherwise it joins the non-empty
						// parts of the structured name with commas, e.g. parts {"Li", null, "Wei"}
						// give "Li,Wei". With neither name it stays empty.
						if (pl.isSupportedField(Contact.FORMATTED_NAME) && (contact.countValues(Contact.FORMATTED_NAME) > 0)) {
							label = contact.getString(Contact.FORMATTED_NAME, 0);
						} else if (pl.isSupportedField(Contact.NAME) && (contact.countValues(Contact.NAME) > 0)) {
							String[] firstName = contact.getStringArray(Contact.NAME, 0);
							if ((firstName[0] != null) && (!firstName[0].equals(""))) {
								label = label + firstName[0];
							}
							for (int i = 1; i < firstName.length; i++) {
								if ((firstName[i] != null) && (!firstName[i].equals(""))) {
									label = label + ",";
									label = label + firstName[i];
								}
							}
						}

						// Labels longer than 20 characters are cut to 17 plus "..." so they end up
						// exactly 20 long; a 25-character name becomes its first 17 characters
						// followed by three dots.
						if (label.length() > 20) {
							label = label.substring(0, 17) + "...";
						}

						// Each address value of the contact becomes its own entry with the same
						// label, so a contact with two addresses yields two GpsFix items.
						for (int i = 0; i < addrCount; i++) {
							String[] addresses = contact.getStringArray(Contact.ADDR, i);
							Address address = new Address();
							address.setLabel(label);

							// Address array elements go to Address field numbers by a fixed
							// remapping (element 3 to field 4, 5 to 3, 4 to 6, and so on), each
							// only when the list reports that element supported; field 8 gets the
							// country code looked up from element 6.
							if (pl.isSupportedArrayElement(Contact.ADDR, 3)) {
								address.setField(4, addresses[3]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 1)) {
								address.setField(1, addresses[1]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 2)) {
								address.setField(2, addresses[2]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 5)) {
								address.setField(3, addresses[5]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 4)) {
								address.setField(6, addresses[4]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 6)) {
								address.setField(7, addresses[6]);
							}
							if (pl.isSupportedArrayElement(Contact.ADDR, 6)) {
								address.setField(8, CountryCodes.countryCodeOf(addresses[6]));
							}
							GpsFix gf = new GpsFix(address);
							items.addElement(gf);
						}
					}
				}
			}
			loaded = true;
		} catch (Throwable exception) {
			// Any failure, runtime errors included, drops the entries added so far in this pass
			// and leaves loaded false, so the next reload() starts again from an empty list.
			exception.printStackTrace();
			items.removeAllElements();
		} finally {
			if (pl != null) {
				try {
					pl.close();
				} catch (PIMException exception) {
					exception.printStackTrace();
				}
			}
		}
	}
}
