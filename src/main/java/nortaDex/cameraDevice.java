package nortaDex;

/**
 * One camera of the device, as listed by LogicInterface.getCameraList.
 */
public class cameraDevice {

	/** The path that LogicInterface.switchCamera takes. */
	public String m_strDevicePath;
}
