/*
 * Turns an object name into a concrete bean. utils.getObjectClassType derives a class-type string
 * from the name, that string is compared against a fixed list of fully qualified type names, and
 * the matching class's static factory builds the bean. Each match is logged at verbose level
 * before creation. A type outside the list yields null rather than an exception, so callers must
 * check the result.
 */
package com.wm.isextdc;

final public class ISExtDCObjectFactory
{
	
	/**
	 * 
	 * Create object instance based on object name type. 
	 * 
	 * @param objectName
	 * @return the created object bean, or null if the class type is not supported
	 * @throws ISExtDCException 
	 */
	static public ISExtDCBaseObjectBean create(String objectName) throws ISExtDCException 
	{
		// Every comparison below calls equals on the literal, so a null class type matches no
		// branch and falls through to the null return instead of throwing.
		String classType = utils.getObjectClassType(objectName);
		// Matching is exact and case-sensitive on the package-qualified name; a different package
		// or a trailing space misses every branch.
		if("com.wm.isextdc.IntegrationServer".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create IS obj with "+objectName);
			// Any ISExtDCException raised by a type's own factory is not caught here and reaches
			// the caller of create.
			return  IntegrationServer.createBean(objectName);
		}
		else if("com.wm.isextdc.IsPackage".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Package obj with "+objectName);
			return  IsPackage.createBean(objectName);
			
		}		
		else if("com.wm.isextdc.IsService".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Service obj with "+objectName);
			return  IsService.createBean(objectName);
		}
	
		
		else if("com.wm.isextdc.AdapterService".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create AdapterService obj with "+objectName);
			return  AdapterService.createAdapterBean(objectName);
		}
		
		else if("com.wm.isextdc.IsRepoV2".equals(classType))
		{
		
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create RepoV2 obj with "+objectName);
			return  IsRepoV2.creatBean(objectName);
		
		}
		
		else if("com.wm.isextdc.IsBrokerTransport".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create IBrokerTransport obj with "+objectName);
			// This factory takes no argument, so the object name only appears in the log line; the
			// same holds for the cluster and scheduler branches.
			return IsBrokerTransport.create();
		}

		else if("com.wm.isextdc.IsCluster".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Cluster obj with "+objectName);
			return  IsCluster.createBean();
		}

		else if("com.wm.isextdc.IsEmailPort".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Email obj with "+objectName);
			return  IsEmailPort.createBean(objectName);
		}

		else if("com.wm.isextdc.IsFtpPort".equals(classType))
		{
				ISExtLogging.logVerbose("ISExtDCObjectFactory: create Ftp obj with "+objectName);
				return  IsFtpPort.createBean(objectName);
		}

		else if("com.wm.isextdc.IsHttpPort".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Http obj with "+objectName);
			return  IsHttpPort.createBean(objectName);
		}

		
		else if("com.wm.isextdc.IsHttpsPort".equals(classType))
		{
				ISExtLogging.logVerbose("ISExtDCObjectFactory: create Https obj with "+objectName);
				return  IsHttpsPort.createBean(objectName);
		}

		else if("com.wm.isextdc.IsSocketPort".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Socket obj with "+objectName);
			return  IsSocketPort.createBean(objectName);
		}
		
		else if("com.wm.isextdc.IsSchedulerTask".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create SchedulerTask obj with "+objectName);
			// Scheduler tasks are built per name, while the scheduler branch below creates its
			// bean without the name.
			return  IsSchedulerTask.createBean(objectName);
		}

		else if("com.wm.isextdc.IsScheduler".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Scheduler obj with "+objectName);
			return  IsScheduler.createBean();
		}

		else if("com.wm.isextdc.IsClusterServer".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create Cluster obj with "+objectName);
			return  IsClusterServer.createBean(objectName);
		}		

		else if("com.wm.isextdc.IsJMSTrigger".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create JMSTrigger obj with "+objectName);
			return  IsJMSTrigger.createBean(objectName);
		}

		else if("com.wm.isextdc.IsNativeTrigger".equals(classType))
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: create NativeTrigger obj with "+objectName);
			return  IsNativeTrigger.createBean(objectName);
		}
		else
		{
			ISExtLogging.logVerbose("ISExtDCObjectFactory: Not Supported classtype "+objectName);
			// The unmatched name is still logged, so an unsupported type can be traced even though
			// the caller only sees null.
			return null;
		}
	}
}
