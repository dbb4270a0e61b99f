/*
 * Covers PluginWrapper's service life cycle and its PluginFactory hook with plain JUnit. The
 * registry records the services registered with it, and the factory records each name it is asked
 * for. Tests can therefore tell a service the factory made from one handed to register.
 */
package com.yy.yyplaysdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PluginWrapperTest {

    static class NamedService implements PluginService {
        String name;

        @Override
        public void setName(String name) {
            this.name = name;
        }
    }

    static class OtherService extends NamedService {
    }

    private final List<PluginService> registered = new ArrayList<>();
    private final ServiceRegistry registry = new ServiceRegistry() {
        @Override
        public void register(PluginService service) {
            registered.add(service);
        }
    };
    private final List<String> created = new ArrayList<>();
    /**
     * Each call records the requested name, then makes a fresh NamedService.
     */
    private final PluginInfo info = new PluginInfo("pay", "1.2", name -> {
        created.add(name);
        return new NamedService();
    });

    @Test
    public void serviceIsCreatedOnceByTheFactoryUnderTheWrapperName() {
        PluginWrapper wrapper = new PluginWrapper("pay-alias", info);
        // Both lookups return the same instance, and the factory ran once, with the wrapper's own
        // name instead of the info's "pay".
        assertSame(wrapper.getService(), wrapper.getService(NamedService.class));
        assertEquals(asList("pay-alias"), created);
        assertEquals("1.2", wrapper.getVersion());
    }

    @Test
    public void registerNamesAndRegistersOnlyTheFirstService() {
        PluginWrapper wrapper = new PluginWrapper(info);
        NamedService first = new NamedService();
        NamedService second = new NamedService();
        wrapper.register(registry, first);
        // The second register is ignored: that service is neither registered nor named, and the
        // first stays the wrapper's service without the factory running.
        wrapper.register(registry, second);
        assertEquals(asList(first), registered);
        assertEquals("pay", first.name);
        assertNull(second.name);
        assertSame(first, wrapper.getService());
        assertEquals(0, created.size());
    }

    @Test
    public void registerDoesNothingOnceGetServiceMadeOne() {
        PluginWrapper wrapper = new PluginWrapper(info);
        wrapper.getService();
        // Once getService has built a service, register neither replaces it nor registers
        // anything.
        wrapper.register(registry, new NamedService());
        assertEquals(0, registered.size());
    }

    @Test(expected = ClassCastException.class)
    public void getServiceOfAnotherTypeThrows() {
        // The factory's NamedService cannot be cast to the subclass asked for.
        new PluginWrapper(info).getService(OtherService.class);
    }

    @Test
    public void factoryFindsTheConfiguredMethodAndHandleCallsItWithTheValue() {
        List<String> target = new ArrayList<>();
        // After erasure, ArrayList's public add takes Object, so a lookup with String finds
        // nothing and create returns null.
        assertNull(PluginWrapper.PluginFactory.create(target, new HookConfig("add", String.class)));
        PluginWrapper.PluginFactory hook =
                (PluginWrapper.PluginFactory) PluginWrapper.PluginFactory.create(target, new HookConfig("add", Object.class));
        HookRegistry.HookParam param = new HookRegistry.HookParam();
        param.value = "paid";
        hook.handle(target, hook.invoker, param);
        assertEquals(asList("paid"), target);
    }
}
