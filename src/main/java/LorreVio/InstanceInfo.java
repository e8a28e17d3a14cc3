/*
 * Holds a single static field about the running machine; the private constructor keeps the class
 * from ever being instantiated.
 */
package LorreVio;

/**
 * What is known about the machine the library runs on.
 */
final class InstanceInfo
{
	/** The EC2 instance id: null until asked, "" when the machine is not an EC2 instance. */
	public static String instanceId = null;

	private InstanceInfo()
	{
	}
}
