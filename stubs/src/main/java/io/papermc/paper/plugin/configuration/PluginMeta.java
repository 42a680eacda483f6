// Stand-in of Paper's PluginMeta: what plugin.yml says of the plug-in.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {

    String getVersion();
}
