// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.config.parser;

import com.prirovio.Pandora;

public class AppListParser {
    /** Hands the reply to Pandora as it came. */
    public static void parse(String reply) {
        Pandora.get().appListReply = reply;
    }
}
