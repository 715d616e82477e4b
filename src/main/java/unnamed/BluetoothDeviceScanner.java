/*
 * Scans for nearby Bluetooth devices through the JSR-82 discovery agent, then looks up a Serial
 * Port service on one chosen device and reports its connection URL to registered RegistryCallback
 * listeners. startDiscovery runs an inquiry on its own thread; the agent calls deviceDiscovered
 * for each device and inquiryCompleted at the end. selectDevice starts a thread that either asks
 * inquiryCompleted to start the service search later or calls startServiceSearch at once. The
 * search results come back through servicesDiscovered and serviceSearchCompleted, which hands a
 * matching record to connectToService. The flags inquiring, transactionId, deviceStatus, selecting
 * and serviceSearchPending are shared between these threads and are checked under lock.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import sv.jp.location.impl.RegistryCallback;

/**
 * Implements DiscoveryListener so the agent delivers inquiry and service search results to this
 * object's callbacks.
 */
public final class BluetoothDeviceScanner implements
	javax.bluetooth.DiscoveryListener
{
	/**
	 * True from startDiscovery until inquiryCompleted or a failed start. While it is true,
	 * startDiscovery refuses to run and a selection waits for the inquiry to end.
	 */
	private boolean inquiring;

	private DiscoveryAgent discoveryAgent;

	/**
	 * Parallel to deviceNames: index i in one vector matches index i in the other. Both are filled
	 * together in addDevice and cleared together in startDiscovery.
	 */
	private Vector devices = new Vector();

	private Vector deviceNames = new Vector();

	private RemoteDevice targetDevice;

	private Vector listeners = new Vector();

	/**
	 * -1 means no service search is running. It takes the id returned by searchServices and goes
	 * back to -1 in serviceSearchCompleted.
	 */
	private int transactionId = -1;

	private Vector serviceResults = new Vector();

	private RemoteDevice retrievedDevices[] = null;

	private String selectedName = null;

	private int state = 0;

	/**
	 * Set to 1 while a service search runs, which blocks new discovery and new selection; 2 on
	 * failure or no match, 3 when a record is found.
	 */
	private int deviceStatus = 0;

	private ServiceRecord serviceRecords[];

	private Object lock = new Object();

	private ServiceRecord foundRecord = null;

	private int selectedIndex;

	/**
	 * Set when a device is chosen during an inquiry, so that inquiryCompleted starts the service
	 * search instead of the selection thread.
	 */
	private boolean serviceSearchPending = false;

	/**
	 * Set by cancelDiscovery so that addDevice ignores devices reported after the cancel;
	 * inquiryCompleted clears it.
	 */
	private boolean cancelled;

	/**
	 * True from the guard in selectDevice until the selection thread finishes, so selections
	 * cannot overlap.
	 */
	private boolean selecting = false;

	public BluetoothDeviceScanner()
	{
	};

	private void initAgent()
	{
		try
		{
			// This is enough to throw exceptions and if not, then if we are
			// here we have BT enabled,
			// we don't want to set the discovery agent now, we just want to
			// avoid to set it if BT is disabled.
			LocalDevice.getLocalDevice().getBluetoothAddress();
		} catch (BluetoothStateException bse)
		{
			// If the local device is unavailable, discoveryAgent stays null, which makes
			// startDiscovery return without changing any state.
			notifyListeners(1);
			if (Debug.enabled)
				Logger.log("Can't retreive the local BT address...");
			return;
		}

		try
		{
			discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		} catch (BluetoothStateException e)
		{
			notifyListeners(1);
			if (Debug.enabled)
				Logger.log("BlueTooth Agrent Creation error...");
			return;
		}

		notifyListeners(2);
	}

	public final void startDiscovery()
	{
		synchronized (lock)
		{
			// Refuses while an inquiry, a service search (transactionId set) or device status 1 is
			// active.
			if (inquiring || transactionId != -1 || deviceStatus == 1)
			{
				if (Debug.enabled)
				{
					Logger.log("=> Inquery impossible");
					Logger.log("inquery=" + new Boolean(inquiring).toString());
					Logger.log("m_transId="
							+ new Integer(transactionId).toString());
					Logger.log("m_deviviceStatus="
							+ new Integer(deviceStatus).toString());
				}
				return;
			}
		}

		// The agent is created on first use; if initAgent fails it is still null here.
		if (discoveryAgent == null)
		{
			initAgent();
			if (discoveryAgent == null)
				return;
		}

		// Both vectors are cleared together so names and devices keep matching indices for the new
		// scan.
		devices.removeAllElements();
		deviceNames.removeAllElements();

		notifyListeners(3);

		// The flags are set before the thread starts, so a second call made while the thread is
		// starting already sees inquiring.
		cancelled = false;
		inquiring = true;
		setState(2);

		startInquiryThread();
	}

	private void startInquiryThread()
	{
		Runnable code = new Runnable()
		{
			public final void run()
			{
				try
				{
					// GIAC finds all generally discoverable devices. startInquiry returns at once
					// and results arrive through this object's callbacks.
					discoveryAgent.startInquiry(
							DiscoveryAgent.GIAC, BluetoothDeviceScanner.this);
				} catch (BluetoothStateException e)
				{
					if (Debug.enabled)
					{
						Logger.log("Unable to start the inquiry");
						Logger.log("The inquiry failed to complete normally");
					}
					// A failed start brings no inquiryCompleted callback, so this thread itself
					// clears inquiring and reports state 3.
					setState(3);
					synchronized (lock)
					{
						if (Debug.enabled)
							Logger.log("Inquery Completed");
						inquiring = false;
					}
				}
			}
		};
		NamedThread nt = new NamedThread("Start_Inquiry", code);
		nt.start();
	}

	public final void cancelDiscovery()
	{
		// The cancelled flag makes repeated calls cancel only once, until inquiryCompleted clears
		// it.
		if (cancelled == false)
		{
			if (discoveryAgent == null)
				return; // the user had not search connection yet.
			cancelled = true;
			if (Debug.enabled)
				Logger.log("BT: Cancel Discovery");
			try
			{
				discoveryAgent.cancelInquiry(this);
			} catch (Throwable e)
			{
				if (Debug.enabled)
					Logger.log("BT: Error in cancelling inquery");
			}
		}
	}

	/**
	 * Takes the cached friendly name (false means no radio query). A failed lookup keeps
	 * "Unknown", and inquiryCompleted retries it later. A null or empty name goes to
	 * addDeviceByName instead; only named devices reach the duplicate check.
	 */
	private void addDevice(RemoteDevice rd, DeviceClass dc)
	{
		if (Debug.enabled)
			Logger.log("add device in the list");
		if (cancelled)
			return;

		String name = "Unknown";
		try
		{
			name = rd.getFriendlyName(false);
			if (Debug.enabled)
				Logger.log("name=" + name);
		} catch (IOException e)
		{
			if (Debug.enabled)
				Logger.log("getName Exception!!");
		}

		if (name == null)
		{
			addDeviceByName(rd);
			return;
		}

		if (name.equals(""))
		{
			if (Debug.enabled)
				Logger.log("name EMPTY");
			addDeviceByName(rd);
			return;
		}

		// RemoteDevice equality in JSR-82 compares Bluetooth addresses, so the same device
		// reported twice is added once.
		if (devices.contains(rd))
		{
			if (Debug.enabled)
				Logger.log("device already found");

			return;
		}

		deviceNames.addElement(name);
		devices.addElement(rd);
		if (Debug.enabled)
			Logger.log("add device " + name);

		// Listeners hear about each device as it is added, not in one batch at the end.
		notifyDeviceFound(rd, name);
	}

	/**
	 * Finds the device with the same address in the agent's cached list, stops at the first match,
	 * and adds it only if a non-empty name results.
	 */
	private void addDeviceByName(RemoteDevice rd)
	{
		retrievedDevices = discoveryAgent
				.retrieveDevices(DiscoveryAgent.CACHED);
		if (retrievedDevices == null)
			return;

		for (int i = 0; i < retrievedDevices.length; i++)
		{
			if (retrievedDevices[i].getBluetoothAddress().equals(
					rd.getBluetoothAddress()))
			{
				String tmpDeviceName = "Unknown";
				try
				{
					tmpDeviceName = retrievedDevices[i].getFriendlyName(false);
				} catch (IOException ex1)
				{
					ex1.printStackTrace();
				}
				if (tmpDeviceName == null)
					break;
				// If ByteArrayUtil reports a positive length, the name is replaced by readCString
				// of its bytes; otherwise the name is kept as fetched.
				byte b[] = tmpDeviceName.getBytes();
				int len = ByteArrayUtil.cStringLength(b);
				if (len > 0)
					tmpDeviceName = ByteArrayUtil.readCString(b);
				if (!tmpDeviceName.equals(""))
					addDeviceDirect(retrievedDevices[i]);
				break;
			}
		}
	}

	private void addDeviceDirect(RemoteDevice rd)
	{

		addDevice(rd, (DeviceClass) null);
	}

	public final void inquiryCompleted(int discType)
	{
		if (Debug.enabled)
			Logger.log("====> Inquery Completed");
		cancelled = false;
		if (discType == DiscoveryListener.INQUIRY_COMPLETED)
		{
			if (Debug.enabled)
				Logger.log("The inquiry completed normally");

			// Second pass over the devices. Entries still named "Unknown" get
			// getFriendlyName(true), which forces a radio query. For example, if index 2 returns
			// "Phone", deviceNames[2] becomes "Phone" and listeners get onProviderDiscovered again
			// for the same address. An IOException leaves the entry as "Unknown".
			for (int i = 0; i < devices.size(); i++)
			{
				String n = (String) deviceNames.elementAt(i);
				if (n.equals("Unknown"))
				{
					if (Debug.enabled)
						Logger.log("device name unknown -> trying to update the name");

					try
					{
						// force a new name fetch
						RemoteDevice rd = ((RemoteDevice) devices
								.elementAt(i));
						String newName = rd.getFriendlyName(true);
						deviceNames.setElementAt(newName, i);
						if (Debug.enabled)
							Logger.log("new device name is " + newName);

						notifyDeviceFound(rd, newName);
					} catch (IOException ex)
					{
					}
				}
			}

			// A normal completion and a cancelled inquiry both end in state 1; any other result
			// gives state 3.
			setState(1);
		} else
		{
			if (discType == DiscoveryListener.INQUIRY_TERMINATED)
			{
				setState(1);
				if (Debug.enabled)
					Logger.log("The inquiry was canceled !!!");
			} else
			{
				if (Debug.enabled)
					Logger.log("The inquiry failed to complete normally");

				setState(3);
			}
		}

		// inquiring is cleared and serviceSearchPending is read in one locked block, which the
		// selection thread's check also uses. A selection made during the inquiry therefore either
		// defers to this code or starts the search itself.
		synchronized (lock)
		{
			if (Debug.enabled)
				Logger.log("inquiry completed m_isInInquiry = false");

			inquiring = false;
			if (serviceSearchPending)
			{
				startServiceSearch();
			} else
			{
				notifyListeners(2);
			}
		}
	}

	public final void deviceDiscovered(RemoteDevice rd, DeviceClass dc)
	{
		addDevice(rd, dc);
	}

	public final void servicesDiscovered(int transactionID,
			ServiceRecord[] records)
	{
		if (Debug.enabled)
			Logger.log("====> servicesDiscovered (" + records.length
					+ " elements");

		// Only the first record is examined, and it is kept only if its host has the address of
		// targetDevice.
		serviceRecords = records;
		if (records.length > 0)
		{
			String addr = serviceRecords[0].getHostDevice()
					.getBluetoothAddress();
			if (addr.equals(targetDevice.getBluetoothAddress()))
				foundRecord = records[0];
		} else
		{
			if (Debug.enabled)
				Logger.log("No Service discovered");
			setDeviceStatus(2);
		}
	}

	public final void serviceSearchCompleted(int transID, int responseCode)
	{
		if (Debug.enabled)
			Logger.log("====> serviceSearchCompleted");
		// With no matching record the status becomes 2; otherwise connection details go out on a
		// new thread. transactionId is reset last in both cases.
		if (foundRecord == null)
		{
			if (Debug.enabled)
				Logger.log("null service record");

			notifyListeners(2);
			setDeviceStatus(2);
		} else
		{
			connectToService(foundRecord);
		}

		transactionId = -1;
	}

	private final void searchServices2(RemoteDevice devices)
	{
		// Only one service search runs at a time.
		if (transactionId != -1)
			return;

		foundRecord = null;
		targetDevice = devices;
		Runnable ssThread = new Runnable()
		{
			public final void run()
			{
				try
				{
					serviceRecords = null;
					UUID[] uuids = new UUID[1];
					// Serial Port profile
					uuids[0] = new UUID(0x1101);
					serviceResults.removeAllElements();
					if (Debug.enabled)
						Logger.log("Start search services");
					transactionId = discoveryAgent.searchServices(null, uuids,
							targetDevice, BluetoothDeviceScanner.this);
				} catch (BluetoothStateException e)
				{
					// A failed start sets status 2, which moves deviceStatus off 1 and unblocks
					// discovery and selection.
					notifyListeners(1);
					setState(3);
					setDeviceStatus(2);
					if (Debug.enabled)
						Logger
								.log("Error Unable to start the service search ("
										+ e.getMessage() + ")");
				}
				if (Debug.enabled)
					Logger.log("End Search service");
			}
		};
		NamedThread nt = new NamedThread("BT_SearchService", ssThread);
		nt.start();
	}

	public final void addListener(RegistryCallback l)
	{
		if (l != null && !listeners.contains(l))
			listeners.addElement(l);
	}

	private void notifyDeviceFound(RemoteDevice remote, String deviceName)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			RegistryCallback rl = (RegistryCallback) listeners.elementAt(i);
			String connectionURL = null;

			// The URL uses the device address with a fixed channel 1, not a discovered service
			// record.
			connectionURL = new StringBuffer("btspp://").append(
					remote.getBluetoothAddress()).append(
					":1;encrypt=false;authenticate=false;master=false")
					.toString();

			rl.onProviderDiscovered(deviceName, remote.getBluetoothAddress(),
					connectionURL);
		}
	}

	private void setState(int state)
	{
		// Only real changes reach onStatusChange; setting the current state again sends nothing.
		if (this.state == state)
			return;
		this.state = state;
		for (int i = 0; i < listeners.size(); i++)
		{
			RegistryCallback rl = (RegistryCallback) listeners.elementAt(i);
			rl.onStatusChange(state);
		}
	}

	private void setDeviceStatus(int state)
	{
		// Unlike setState, this notifies listeners even when the value is unchanged.
		deviceStatus = state;
		for (int i = 0; i < listeners.size(); i++)
		{
			RegistryCallback rl = (RegistryCallback) listeners.elementAt(i);
			if (rl != null)
				rl.onSensorMode(state);
		}
	}

	private void notifyDevice(String connectionURL, String deviceName)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			RegistryCallback rl = (RegistryCallback) listeners.elementAt(i);
			if (rl != null)
				rl.onProviderRenamed(connectionURL, deviceName);
		}
	}

	private void notifyListeners(int code)
	{
		for (int i = 0; i < listeners.size(); i++)
			listeners.elementAt(i);
	}

	/**
	 * Indexes devices with selectedIndex, so the selection must refer to the current list. Status
	 * 1 is set before the search to block other operations.
	 */
	private void startServiceSearch()
	{
		if (Debug.enabled)
			Logger.log("startServiceSearch");
		RemoteDevice remote = (RemoteDevice) devices
				.elementAt(selectedIndex);
		if (Debug.enabled)
			Logger.log("Device name =" + selectedName);
		setDeviceStatus(1);
		searchServices2(remote);
	}

	/**
	 * Linear search by address; an address not in the list does nothing.
	 */
	public final void selectDeviceByAddress(String address)
	{
		for (int i = 0; i < devices.size(); i++)
		{
			RemoteDevice rd = (RemoteDevice) devices.elementAt(i);
			String rdName = rd.getBluetoothAddress();
			if (rdName.equals(address))
			{
				selectDevice(i);
				break;
			}
		}
	}

	public final void selectDevice(final int selected)
	{
		if (Debug.enabled)
			Logger.log("Select BT device");
		// Stored before the guard, so a refused call still changes selectedIndex.
		selectedIndex = selected;
		synchronized (lock)
		{
			// inquiring is not part of this guard: a selection during an inquiry is accepted and
			// its search is deferred.
			if (transactionId != -1 || deviceStatus == 1 || selecting)
			{
				if (Debug.enabled)
				{
					Logger.log("=> selectBTDevice impossible");
					Logger.log("inquery="
							+ new Boolean(inquiring).toString());
					Logger.log("m_transId="
							+ new Integer(transactionId).toString());
					Logger.log("m_deviviceStatus="
							+ new Integer(deviceStatus).toString());
				}
				return;
			}
			selecting = true;
		}

		if (Debug.enabled)
			Logger.log("the select can be done..");
		notifyListeners(3);
		try
		{
			// elementAt rejects a bad index by throwing. selecting is cleared before rethrowing so
			// that later selections are not blocked.
			selectedName = (String) deviceNames.elementAt(selected);
		} catch (RuntimeException e)
		{
			selecting = false;
			throw e;
		}

		Runnable code = new Runnable()
		{
			private int deviceIndex = -1;

			public final void run()
			{
				doSelect(deviceIndex);
			}

			public final void doSelect(final int selected)
			{
				try
				{
					notifyListeners(3);
					Logger.log("In selectBTDevice thread");
					// Cancelling ends the inquiry sooner, and its completion then runs the
					// deferred search.
					if (inquiring)
						cancelDiscovery();

					if (selected > devices.size())
					{
						if (Debug.enabled)
						{
							Logger.log("BT: Not a valid device in the list");
						}
						return;
					}

					serviceSearchPending = false;

					if (Debug.enabled)
						Logger.log("will test inquiry, searching status...");
					synchronized (lock)
					{
						if (inquiring)
						{
							if (Debug.enabled)
								Logger.log("m_isInInquiry");
							serviceSearchPending = true;
						} else
						{
							if (transactionId != -1
									|| deviceStatus == 1)
							{
								if (Debug.enabled)
									Logger.log("m_transId");
								return;
							}

							if (Debug.enabled)
								Logger.log("!m_transId && !m_isInInquiry");
							serviceSearchPending = false;
						}
					}
					if (!serviceSearchPending)
						startServiceSearch();
				} finally
				{
					// Clears selecting on every exit, including the early returns.
					selecting = false;
				}
			}

			{
				// The instance initializer copies the chosen index into the runnable.
				this.deviceIndex = selected;
			}
		};
		NamedThread nt = new NamedThread("BT_selDevice", code);
		nt.start();
		if (Debug.enabled)
			Logger.log("End selectBTDevice");
	}

	/**
	 * Runs on its own thread. getConnectionURL(0, false) asks for no authentication or encryption
	 * and no master role. The status becomes 3, then notifyDevice receives the host address first
	 * and the URL second.
	 */
	private void connectToService(final ServiceRecord sr)
	{
		Runnable code = new Runnable()
		{
			private ServiceRecord serviceRecord = null;

			public final void run()
			{
				connect(serviceRecord);
			}

			private void connect(ServiceRecord sr)
			{
				if (Debug.enabled)
					Logger.log("In selectBTService Thread");
				String connectURL = sr.getConnectionURL(0, false);
				if (Debug.enabled)
					Logger.log(connectURL + "CoonnectString =  ");

				setDeviceStatus(3);
				String address = sr.getHostDevice().getBluetoothAddress();
				notifyDevice(address, connectURL);
				notifyListeners(2);
			}

			{
				serviceRecord = sr;
			}
		};
		NamedThread nt = new NamedThread("BT_selService", code);
		nt.start();
	}

	/**
	 * This and the static methods below read or write private state and call private methods of
	 * the given scanner without taking lock.
	 */
	public static final void setSelecting(BluetoothDeviceScanner outer,
			boolean selecting)
	{
		outer.selecting = selecting;
	}

	public static final void notifyListenersOf(BluetoothDeviceScanner outer, int code)
	{
		outer.notifyListeners(code);
	}

	public static final boolean isInquiring(BluetoothDeviceScanner outer)
	{
		return outer.inquiring;
	}

	public static final Vector getDevices(BluetoothDeviceScanner outer)
	{
		return outer.devices;
	}

	public static final void setServiceSearchPending(BluetoothDeviceScanner outer,
			boolean b)
	{
		outer.serviceSearchPending = b;
	}

	public static final Object getLock(BluetoothDeviceScanner outer)
	{
		return outer.lock;
	}

	public static final int getTransactionId(BluetoothDeviceScanner outer)
	{
		return outer.transactionId;
	}

	public static final int getDeviceStatus(BluetoothDeviceScanner outer)
	{
		return outer.deviceStatus;
	}

	public static final boolean isServiceSearchPending(BluetoothDeviceScanner outer)
	{
		return outer.serviceSearchPending;
	}

	public static final void triggerServiceSearch(BluetoothDeviceScanner outer)
	{
		outer.startServiceSearch();
	}

	public static final void updateDeviceStatus(BluetoothDeviceScanner outer,
			int status)
	{
		outer.setDeviceStatus(status);
	}

	public static final void notifyDeviceOf(BluetoothDeviceScanner outer,
			String connectionURL, String deviceName)
	{
		outer.notifyDevice(connectionURL, deviceName);
	}

	public static final DiscoveryAgent getDiscoveryAgent2(BluetoothDeviceScanner outer)
	{
		return outer.discoveryAgent;
	}

	public static final void setStateOf(BluetoothDeviceScanner outer, int status)
	{
		outer.setState(status);
	}

	public static final void setInquiring(BluetoothDeviceScanner outer, boolean b)
	{
		outer.inquiring = b;
	}

	public static final void setServiceRecords(BluetoothDeviceScanner outer,
			ServiceRecord records[])
	{
		outer.serviceRecords = records;
	}

	public static final Vector getServiceResults(BluetoothDeviceScanner outer)
	{
		return outer.serviceResults;
	}

	public static final RemoteDevice getTargetDevice(BluetoothDeviceScanner outer)
	{
		return outer.targetDevice;
	}

	public static final void setTransactionId(BluetoothDeviceScanner outer,
			int transactionId)
	{
		outer.transactionId = transactionId;
	}
}
