package app.transaction

import com.taldazo.note18.db.ExchangeRoomUtils

/**
 * Handed to a DbTransactor.execute block: the block runs inside one transaction on [database].
 */
class TransactionScope(val database: ExchangeRoomUtils)
