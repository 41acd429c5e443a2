/*
 * Stand-in for the payne UHF reader SDK (com.payne.reader), a device SDK that no registry serves.
 * Only the members this project calls are declared. No device answers: connect() returns false and
 * no command ever calls its callbacks.
 */
package com.payne.reader.bean.send;

import com.payne.reader.base.Consumer;
import com.payne.reader.bean.receive.Failure;
import com.payne.reader.bean.receive.InventoryTag;
import com.payne.reader.bean.receive.InventoryTagEnd;

public class InventoryConfig {

    private InventoryConfig() {
    }

    public static class Builder {
        public Builder setInventory(CustomSessionTargetInventory inventory) {
            return this;
        }

        public Builder setOnInventoryTagSuccess(Consumer<InventoryTag> onSuccess) {
            return this;
        }

        public Builder setOnInventoryTagEndSuccess(Consumer<InventoryTagEnd> onSuccess) {
            return this;
        }

        public Builder setOnFailure(Consumer<Failure> onFailure) {
            return this;
        }

        public InventoryConfig build() {
            return new InventoryConfig();
        }
    }
}
