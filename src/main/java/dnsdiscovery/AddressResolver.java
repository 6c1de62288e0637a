/*
 * Interface for looking up mDNS host addresses, with a nested holder that lazily builds one shared
 * resolver from an optional factory and falls back to DefaultAddressResolver.
 */
package dnsdiscovery;

import dns.discovery.impl.DefaultAddressResolver;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resolvers provide lookups for addresses of mDNS hosts.
 */
public interface AddressResolver
{

	InetAddress[] getAddresses();

	/**
	 * Singleton creation on-demand of the {@link AddressResolver}.
	 */
	static final class ResolverHolder
	{

		private static volatile AddressResolver instance;

		private static final AtomicReference<ResolverFactory> factoryRef = new AtomicReference<ResolverFactory>();

		private ResolverHolder()
		{
		}

		public static AddressResolver getInstance()
		{
			// Double-checked locking: volatile makes the published instance visible to other
			// threads, and the factory is consulted only on this first creation.
			if (instance == null)
			{
				synchronized (ResolverHolder.class)
				{
					if (instance == null)
					{
						instance = createResolver();
					}
				}
			}
			return instance;
		}

		protected static AddressResolver createResolver()
		{
			final ResolverFactory factory = factoryRef.get();
			final AddressResolver resolver = factory != null ? factory.create() : null;
			// A missing factory and a factory that returns null both yield the default resolver.
			return resolver == null ? new DefaultAddressResolver() : resolver;
		}

		public interface ResolverFactory
		{

			AddressResolver create();
		}
	}
}
