/*
 * Builds and hands out every repository the app uses, all tied to one local database and one HTTP
 * client. Each repository is created lazily on first access and then reused for the life of the
 * switcher. Most public getters return a local repository that wraps database DAOs and holds a
 * remote counterpart. Mode-aware getters either set a readFromRemote flag on the shared local
 * instance each time they are read, or return a different instance depending on the mode. Changing
 * mode takes effect only the next time a getter is read.
 */
package snr.keikopos.shared.repository

import io.ktor.client.HttpClient
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.dao.JualDao

/**
 * rootUrl defaults to remoteBaseUrl when not given; only the users-master and auth repositories
 * are built with rootUrl, all other remote repositories with remoteBaseUrl.
 */
class RepositorySwitcher(
    private val localDb: KeikoDatabase,
    private val httpClient: HttpClient,
    private val remoteBaseUrl: String,
    private var currentMode: OperationMode = OperationMode.STAND_ALONE,
    private val rootUrl: String = remoteBaseUrl,
) {
    /**
     * Setting the mode only stores the value; no repository is rebuilt or told about it. A caller
     * holding a repository from an earlier read sees the new mode only after that getter is read
     * again.
     */
    var mode: OperationMode
        get() = currentMode
        set(value) { currentMode = value }

    /**
     * The init block runs during construction, and every repository here is lazy, so the database
     * is already assigned before any repository can first be created.
     */
    init {
        // The repositories that reach the database through DatabaseHelper use this one too.
        DatabaseHelper.database = localDb
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses still build a single
     * instance that is reused afterwards.
     */
    private val remoteHakAksesRepository by lazy {
        RemoteHakAksesRepository(httpClient, remoteBaseUrl)
    }
    private val localHakAksesRepository by lazy {
        LocalHakAksesRepository(
            dao = localDb.hakAksesDao(),
            remote = remoteHakAksesRepository
        )
    }

    /**
     * Always the local repository, whatever the mode; getLocalHakAksesRepository returns this same
     * object.
     */
    val hakAksesRepository: HakAksesRepository get() = localHakAksesRepository

    fun getLocalHakAksesRepository(): HakAksesRepository = localHakAksesRepository

    /**
     * Remote-only and built with rootUrl rather than remoteBaseUrl, so the mode never changes what
     * usersMasterRepository returns.
     */
    private val remoteUsersMasterRepository by lazy {
        RemoteUsersMasterRepository(httpClient, rootUrl)
    }
    val usersMasterRepository: UsersMasterRepository get() = remoteUsersMasterRepository

    private val remoteBarangRepository by lazy {
        RemoteBarangRepository(httpClient, remoteBaseUrl)
    }
    /**
     * The local item repository gets the item, multi-price and stock DAOs plus the remote source,
     * and all of them come from the same database.
     */
    private val localBarangRepository by lazy {
        LocalBarangRepository(
            barangDao        = localDb.barangDao(),
            barangMultiPriceDao = localDb.barangMultiPriceDao(),
            stockDao         = localDb.stockDao(),
            remoteSource     = remoteBarangRepository,
        )
    }
    /**
     * Not mode-aware: it returns the local instance even when the mode is not STAND_ALONE, and the
     * only remote reference it holds is remoteSource.
     */
    val barangRepository: BarangRepository get() = localBarangRepository

    /**
     * Customer, supplier, cost, type, location, EDC, user and company repositories all follow one
     * pattern: a lazy remote, a lazy local that wraps one DAO plus that remote, and a getter that
     * always returns the local one.
     */
    private val remoteCustomerRepository by lazy {
        RemoteCustomerRepository(httpClient, remoteBaseUrl)
    }
    private val localCustomerRepository by lazy {
        LocalCustomerRepository(localDb.customerDao(), remoteCustomerRepository)
    }
    val customerRepository: CustomerRepository get() = localCustomerRepository

    private val remoteSupplierRepository by lazy {
        RemoteSupplierRepository(httpClient, remoteBaseUrl)
    }
    private val localSupplierRepository by lazy {
        LocalSupplierRepository(localDb.supplierDao(), remoteSupplierRepository)
    }
    val supplierRepository: SupplierRepository get() = localSupplierRepository

    private val remoteBiayaRepository by lazy {
        RemoteBiayaRepository(httpClient, remoteBaseUrl)
    }
    private val localBiayaRepository by lazy {
        LocalBiayaRepository(localDb.biayaDao(), remoteBiayaRepository)
    }
    val biayaRepository: BiayaRepository get() = localBiayaRepository

    private val remoteJenisRepository by lazy {
        RemoteJenisRepository(httpClient, remoteBaseUrl)
    }
    private val localJenisRepository by lazy {
        LocalJenisRepository(localDb.jenisDao(), remoteJenisRepository)
    }
    val jenisRepository: JenisRepository get() = localJenisRepository

    private val remoteLokasiRepository by lazy {
        RemoteLokasiRepository(httpClient, remoteBaseUrl)
    }
    private val localLokasiRepository by lazy {
        LocalLokasiRepository(localDb.lokasiDao(), remoteLokasiRepository)
    }
    val lokasiRepository: LokasiRepository get() = localLokasiRepository

    private val remoteEDCRepository by lazy {
        RemoteEDCRepository(httpClient, remoteBaseUrl)
    }
    private val localEDCRepository by lazy {
        LocalEDCRepository(localDb.edcDao(), remoteEDCRepository)
    }
    val eDCRepository: EDCRepository get() = localEDCRepository

    private val remoteUserRepository by lazy {
        RemoteUserRepository(httpClient, remoteBaseUrl)
    }
    private val localUserRepository by lazy {
        LocalUserRepository(localDb.userDao(), remoteUserRepository)
    }
    val userRepository: UserRepository get() = localUserRepository

    /**
     * Returns the same object as userRepository; both accessors share any state it keeps.
     */
    fun getLocalUserRepository(): UserRepository = localUserRepository

    private val remotePerusahaanRepository by lazy {
        RemotePerusahaanRepository(httpClient, remoteBaseUrl)
    }
    private val localPerusahaanRepository by lazy {
        LocalPerusahaanRepository(localDb.perusahaanDao(), remotePerusahaanRepository)
    }
    val perusahaanRepository: PerusahaanRepository get() = localPerusahaanRepository

    private val remoteJualRepository by lazy {
        RemoteJualRepository(httpClient, remoteBaseUrl)
    }
    /**
     * The sales repository also receives the customer, stock and void DAOs, so it works across
     * those tables and not only the sales table.
     */
    private val localJualRepository by lazy {
        LocalJualRepository(
            jualDao     = localDb.jualDao(),
            customerDao = localDb.customerDao(),
            stockDao    = localDb.stockDao(),
            jualVoidDao = localDb.jualVoidDao(),
            remoteSource = remoteJualRepository,
        )
    }
    /**
     * Every read of this getter rewrites the flag on the one shared instance. For example, a read
     * in STAND_ALONE sets it to false. After the mode changes, the next read sets it to true, and
     * a reference saved earlier now reads true as well, because it is the same object.
     */
    val jualRepository: JualRepository
        get() {
            localJualRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localJualRepository
        }

    /**
     * Returns the shared instance without touching readFromRemote, so the flag stays at whatever
     * the last read of jualRepository left.
     */
    fun getLocalJualRepository(): JualRepository = localJualRepository

    private val remoteBeliRepository by lazy {
        RemoteBeliRepository(httpClient, remoteBaseUrl)
    }
    private val localBeliRepository by lazy {
        // Besides its own DAO, the purchase repository gets the supplier, stock, item and
        // multi-price DAOs from the same database.
        LocalBeliRepository(
            beliDao        = localDb.beliDao(),
            supplierDao    = localDb.supplierDao(),
            stockDao       = localDb.stockDao(),
            barangDao      = localDb.barangDao(),
            multiPriceDao  = localDb.barangMultiPriceDao(),
            remoteSource   = remoteBeliRepository,
        )
    }
    /**
     * Same flag rule as jualRepository: the flag is true in any mode other than STAND_ALONE, and
     * it is written on each read.
     */
    val beliRepository: BeliRepository
        get() {
            localBeliRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localBeliRepository
        }

    fun getLocalBeliRepository(): BeliRepository = localBeliRepository

    private val remoteReturJualRepository by lazy {
        RemoteReturJualRepository(httpClient, remoteBaseUrl)
    }
    private val localReturJualRepository by lazy {
        LocalReturJualRepository(localDb.returJualDao(), localDb.stockDao(), remoteReturJualRepository)
    }
    /**
     * The sales-return and purchase-return repositories both get the stock DAO and follow the same
     * per-read flag rule as sales.
     */
    val returJualRepository: ReturJualRepository
        get() {
            localReturJualRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localReturJualRepository
        }
    fun getLocalReturJualRepository(): ReturJualRepository =
        localReturJualRepository

    private val remoteReturBeliRepository by lazy {
        RemoteReturBeliRepository(httpClient, remoteBaseUrl)
    }
    private val localReturBeliRepository by lazy {
        LocalReturBeliRepository(localDb.returBeliDao(), localDb.stockDao(), remoteReturBeliRepository)
    }
    val returBeliRepository: ReturBeliRepository
        get() {
            localReturBeliRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localReturBeliRepository
        }
    fun getLocalReturBeliRepository(): ReturBeliRepository =
        localReturBeliRepository

    private val remoteBiayaOperasionalRepository by lazy {
        RemoteBiayaOperasionalRepository(httpClient, remoteBaseUrl)
    }
    private val localBiayaOperasionalRepository by lazy {
        LocalBiayaOperasionalRepository(localDb.biayaOperasionalDao(), remoteBiayaOperasionalRepository)
    }
    /**
     * The operational-cost flag is written on each read. getLocalBiayaOperasionalRepository leaves
     * it unchanged.
     */
    val biayaOperasionalRepository: BiayaOperasionalRepository
        get() {
            localBiayaOperasionalRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localBiayaOperasionalRepository
        }
    fun getLocalBiayaOperasionalRepository(): BiayaOperasionalRepository =
        localBiayaOperasionalRepository

    private val remoteHutangRepository by lazy {
        RemoteHutangRepository(httpClient, remoteBaseUrl)
    }
    private val localHutangRepository by lazy {
        // The payable repository gets the supplier and purchase DAOs, and the receivable one below
        // gets the customer and sales DAOs. This lets each reach the documents its balances come
        // from.
        LocalHutangRepository(localDb.hutangDao(), localDb.supplierDao(), localDb.beliDao(), remoteHutangRepository)
    }
    val hutangRepository: HutangRepository
        get() {
            localHutangRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localHutangRepository
        }
    fun getLocalHutangRepository(): HutangRepository =
        localHutangRepository

    private val remotePiutangRepository by lazy {
        RemotePiutangRepository(httpClient, remoteBaseUrl)
    }
    private val localPiutangRepository by lazy {
        LocalPiutangRepository(localDb.piutangDao(), localDb.customerDao(), localDb.jualDao(), remotePiutangRepository)
    }
    val piutangRepository: PiutangRepository
        get() {
            localPiutangRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localPiutangRepository
        }
    fun getLocalPiutangRepository(): PiutangRepository =
        localPiutangRepository

    private val remoteMopulPrepaidRepository by lazy {
        RemoteMopulPrepaidRepository(httpClient, remoteBaseUrl)
    }
    private val localMopulPrepaidRepository by lazy {
        LocalMopulPrepaidRepository(localDb.mopulPrepaidDao(), localDb.moPulPriceListDao(), remoteMopulPrepaidRepository)
    }
    /**
     * Unlike the flag-based getters, this swaps the whole instance: STAND_ALONE gives the local
     * repository and every other mode gives the remote one. A reference taken before a mode change
     * keeps pointing at the old choice.
     */
    val mopulPrepaidRepository: MopulPrepaidRepository
        get() = when (currentMode) {
            OperationMode.STAND_ALONE -> localMopulPrepaidRepository
            else -> remoteMopulPrepaidRepository
        }
    /**
     * Returns the local prepaid repository in every mode, skipping the mode switch above.
     */
    fun getLocalMopulPrepaidRepository(): MopulPrepaidRepository =
        localMopulPrepaidRepository

    private val remoteMopulPostpaidRepository by lazy {
        RemoteMopulPostpaidRepository(httpClient, remoteBaseUrl)
    }
    private val localMopulPostpaidRepository by lazy {
        LocalMopulPostpaidRepository(localDb.mopulPostpaidDao(), localDb.mopulPricelistPostpaidDao(), remoteMopulPostpaidRepository)
    }
    /**
     * Postpaid uses the same instance swap as prepaid. Its local repository wraps the postpaid DAO
     * and the postpaid price-list DAO.
     */
    val mopulPostpaidRepository: MopulPostpaidRepository
        get() = when (currentMode) {
            OperationMode.STAND_ALONE -> localMopulPostpaidRepository
            else -> remoteMopulPostpaidRepository
        }
    fun getLocalMopulPostpaidRepository(): MopulPostpaidRepository =
        localMopulPostpaidRepository

    private val remoteStockOpnameRepository by lazy {
        RemoteStockOpnameRepository(httpClient, remoteBaseUrl)
    }
    private val localStockOpnameRepository by lazy {
        LocalStockOpnameRepository(localDb.stockOpnameDao(), localDb.stockDao(), remoteStockOpnameRepository)
    }
    val stockOpnameRepository: StockOpnameRepository
        get() {
            // The flag follows the mode here, but getLocalStockOpnameRepository below writes false
            // to the same field.
            localStockOpnameRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localStockOpnameRepository
        }
    /**
     * This forces readFromRemote to false on the shared instance. So after a non-STAND_ALONE read
     * of stockOpnameRepository, calling this turns the flag off for that earlier reference too,
     * until stockOpnameRepository is read again.
     */
    fun getLocalStockOpnameRepository(): StockOpnameRepository {
        localStockOpnameRepository.readFromRemote = false
        return localStockOpnameRepository
    }

    private val remoteStockUseRepository by lazy {
        RemoteStockUseRepository(httpClient, remoteBaseUrl)
    }
    private val localStockUseRepository by lazy {
        LocalStockUseRepository(localDb.stockUseDao(), remoteStockUseRepository)
    }
    val stockUseRepository: StockUseRepository
        get() {
            // The stock-use flag is set only here. No local accessor exists for this one, so the
            // last read of this getter decides the flag.
            localStockUseRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localStockUseRepository
        }

    private val remoteStockRepository by lazy {
        RemoteStockRepository(httpClient, remoteBaseUrl)
    }
    private val localStockRepository by lazy {
        LocalStockRepository(localDb.stockDao(), remoteStockRepository)
    }
    /**
     * The stock repository is always local, whatever the mode, and it is not flag-driven.
     */
    val stockRepository: StockRepository get() = localStockRepository

    private val remoteDailyUserRepository by lazy {
        RemoteDailyUserRepository(httpClient, remoteBaseUrl)
    }
    private val localDailyUserRepository by lazy {
        LocalDailyUserRepository(localDb.dailyUserDao(), remoteDailyUserRepository)
    }
    val dailyUserRepository: DailyUserRepository
        get() {
            localDailyUserRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localDailyUserRepository
        }
    /**
     * As with stock opname, this writes false to the flag that dailyUserRepository sets, and both
     * return the same object.
     */
    fun getLocalDailyUserRepository(): DailyUserRepository {
        localDailyUserRepository.readFromRemote = false
        return localDailyUserRepository
    }

    private val remoteBoundedDeviceRepository by lazy {
        RemoteBoundedDeviceRepository(httpClient, remoteBaseUrl)
    }
    private val localBoundedDeviceRepository by lazy {
        LocalBoundedDeviceRepository(localDb.boundedDeviceDao(), remoteBoundedDeviceRepository)
    }
    /**
     * The bounded-device repository is always local, whatever the mode.
     */
    val boundedDeviceRepository: BoundedDeviceRepository get() = localBoundedDeviceRepository

    private val remoteJualVoidRepository by lazy {
        RemoteJualVoidRepository(httpClient, remoteBaseUrl)
    }
    private val localJualVoidRepository by lazy {
        LocalJualVoidRepository(localDb.jualVoidDao(), remoteJualVoidRepository)
    }
    /**
     * The void repository is swapped by mode like the prepaid one. The sales repository keeps its
     * own jualVoidDao, so it does not go through this getter.
     */
    val jualVoidRepository: JualVoidRepository
        get() = when (currentMode) {
            OperationMode.STAND_ALONE -> localJualVoidRepository
            else -> remoteJualVoidRepository
        }
    fun getLocalJualVoidRepository(): JualVoidRepository =
        localJualVoidRepository

    private val remoteKasKeluarRepository by lazy {
        RemoteKasKeluarRepository(httpClient, remoteBaseUrl)
    }
    private val localKasKeluarRepository by lazy {
        LocalKasKeluarRepository(localDb.kasKeluarDao(), remoteKasKeluarRepository)
    }
    val kasKeluarRepository: KasKeluarRepository
        get() {
            localKasKeluarRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            // The cash-out flag is written on each read. getLocalKasKeluarRepository returns the
            // same object and leaves the flag alone.
            return localKasKeluarRepository
        }
    fun getLocalKasKeluarRepository(): KasKeluarRepository =
        localKasKeluarRepository

    private val remoteJurnalRepository by lazy {
        RemoteJurnalRepository(httpClient, remoteBaseUrl)
    }
    private val localJurnalRepository by lazy {
        LocalJurnalRepository(localDb.jurnalHeadDao(), localDb.jurnalDetailDao(), remoteJurnalRepository)
    }
    /**
     * The journal repository wraps both the head and detail DAOs, and both accessors return the
     * same local instance.
     */
    val jurnalRepository: JurnalRepository get() = localJurnalRepository
    fun getLocalJurnalRepository(): JurnalRepository = localJurnalRepository

    /**
     * This lazy block refers to remoteSaldoAkunRepository, which is declared below. That works
     * because the block runs only on first access, after construction has set up both delegates.
     */
    private val localSaldoAkunRepository by lazy {
        LocalSaldoAkunRepository(localDb.saldoAkunDao(), remoteSaldoAkunRepository)
    }
    /**
     * Exposed as the concrete LocalSaldoAkunRepository type instead of an interface, so callers
     * can use members that only the local class has.
     */
    val saldoAkunRepository: LocalSaldoAkunRepository get() = localSaldoAkunRepository

    private val remoteSaldoAkunRepository by lazy {
        RemoteSaldoAkunRepository(httpClient, remoteBaseUrl)
    }

    private val remoteCoARepository by lazy {
        RemoteCoARepository(httpClient, remoteBaseUrl)
    }
    /**
     * The chart of accounts is spread over four DAOs (category, group, header and account), all
     * taken from the same database.
     */
    private val localCoARepository by lazy {
        LocalCoARepository(
            categoryDao = localDb.akunCategoryDao(),
            groupDao    = localDb.akunGroupDao(),
            headerDao   = localDb.akunHeaderDao(),
            akunDao     = localDb.akunDao(),
            remote      = remoteCoARepository,
        )
    }
    val coARepository: CoARepository get() = localCoARepository

    /**
     * The connected-account repository is local only: it is built without a remote counterpart or
     * the HTTP client.
     */
    private val localConnectedAccountRepository by lazy {
        LocalConnectedAccountRepository(localDb.connectedAccountDao())
    }
    val connectedAccountRepository: ConnectedAccountRepository get() = localConnectedAccountRepository

    private val remoteTransferStockRepository by lazy {
        RemoteTransferStockRepository(httpClient, remoteBaseUrl)
    }
    private val localTransferStockRepository by lazy {
        LocalTransferStockRepository(localDb.transferStockDao(), localDb.stockDao(), remoteTransferStockRepository)
    }
    /**
     * Flag rule as for sales. The transfer repository also gets the stock DAO.
     */
    val transferStockRepository: TransferStockRepository
        get() {
            localTransferStockRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localTransferStockRepository
        }
    /**
     * Writes false to the same flag that transferStockRepository sets, so the last of the two
     * calls decides the shared value.
     */
    fun getLocalTransferStockRepository(): TransferStockRepository {
        localTransferStockRepository.readFromRemote = false
        return localTransferStockRepository
    }

    /**
     * Both discount-override repositories are built with no arguments, so neither gets the
     * database, the client or a URL from this switcher.
     */
    private val remoteDiskonOverrideRepository by lazy {
        RemoteDiskonOverrideRepository()
    }
    private val localDiskonOverrideRepository by lazy {
        LocalDiskonOverrideRepository()
    }
    /**
     * Chosen by instance swap: local in STAND_ALONE, remote in any other mode.
     */
    val diskonOverrideRepository: DiskonOverrideRepository
        get() = when (currentMode) {
            OperationMode.STAND_ALONE -> localDiskonOverrideRepository
            else -> remoteDiskonOverrideRepository
        }
    fun getLocalDiskonOverrideRepository(): DiskonOverrideRepository =
        localDiskonOverrideRepository

    private val remoteKasMasukRepository by lazy {
        RemoteKasMasukRepository(httpClient, remoteBaseUrl)
    }
    private val localKasMasukRepository by lazy {
        LocalKasMasukRepository(localDb.kasMasukDao(), remoteKasMasukRepository)
    }
    val kasMasukRepository: KasMasukRepository
        get() {
            // The cash-in flag is written on each read, following the same rule as cash-out.
            localKasMasukRepository.readFromRemote = currentMode != OperationMode.STAND_ALONE
            return localKasMasukRepository
        }
    fun getLocalKasMasukRepository(): KasMasukRepository =
        localKasMasukRepository

    private val localLaporanAkuntansiRepository by lazy {
        // The report repository gets the whole database and a SaldoAkunRepository built fresh on
        // it, not the cached localSaldoAkunRepository above.
        LocalLaporanAkuntansiRepository(localDb, SaldoAkunRepository(localDb))
    }
    val laporanAkuntansiRepository: LaporanAkuntansiRepository get() = localLaporanAkuntansiRepository

    /**
     * Remote-only and built with rootUrl, like the users-master repository, so the mode never
     * changes it.
     */
    private val remoteAuthRepository by lazy {
        RemoteAuthRepository(httpClient, rootUrl)
    }
    val authRepository: AuthRepository get() = remoteAuthRepository

    private val remoteDashboardRepository by lazy {
        RemoteDashboardRepository(httpClient, remoteBaseUrl)
    }
    /**
     * The dashboard repository is built from the whole database rather than one DAO, and the
     * public getter returns it in every mode.
     */
    private val localDashboardRepository by lazy {
        LocalDashboardRepository(localDb)
    }
    val dashboardRepository: DashboardRepository get() = localDashboardRepository
    /**
     * Calls the database for its sales DAO on each read, bypassing jualRepository and its
     * readFromRemote flag.
     */
    val jualDao: JualDao get() = localDb.jualDao()

    private val remoteBillOfMaterialsRepository by lazy {
        RemoteBillOfMaterialsRepository(httpClient, remoteBaseUrl)
    }
    private val localBillOfMaterialsRepository by lazy {
        LocalBillOfMaterialsRepository(localDb.billOfMaterialsDao(), remoteBillOfMaterialsRepository)
    }
    /**
     * Bill of materials, production orders, material use and production results are each a local
     * repository over one DAO plus its remote. Their getters return the local one in every mode.
     */
    val billOfMaterialsRepository: BillOfMaterialsRepository get() = localBillOfMaterialsRepository

    private val remoteProductionOrderRepository by lazy {
        RemoteProductionOrderRepository(httpClient, remoteBaseUrl)
    }
    private val localProductionOrderRepository by lazy {
        LocalProductionOrderRepository(localDb.productionOrderDao(), remoteProductionOrderRepository)
    }
    val productionOrderRepository: ProductionOrderRepository get() = localProductionOrderRepository

    private val remoteProductionMaterialUseRepository by lazy {
        RemoteProductionMaterialUseRepository(httpClient, remoteBaseUrl)
    }
    private val localProductionMaterialUseRepository by lazy {
        LocalProductionMaterialUseRepository(localDb.productionMaterialUseDao(), remoteProductionMaterialUseRepository)
    }
    val productionMaterialUseRepository: ProductionMaterialUseRepository get() = localProductionMaterialUseRepository

    private val remoteProductionResultRepository by lazy {
        RemoteProductionResultRepository(httpClient, remoteBaseUrl)
    }
    private val localProductionResultRepository by lazy {
        LocalProductionResultRepository(localDb.productionResultDao(), remoteProductionResultRepository)
    }
    val productionResultRepository: ProductionResultRepository get() = localProductionResultRepository

    /**
     * Expedition, supplier down payment, giro and expedition-payable repositories are local only:
     * each wraps one DAO and has no remote counterpart.
     */
    private val localExpedisiRepository by lazy { LocalExpedisiRepository(localDb.expedisiDao()) }
    val expedisiRepository: ExpedisiRepository get() = localExpedisiRepository

    private val localUangMukaSupplierRepository by lazy { LocalUangMukaSupplierRepository(localDb.uangMukaSupplierDao()) }
    val uangMukaSupplierRepository: UangMukaSupplierRepository get() = localUangMukaSupplierRepository

    private val localBilyetGiroRepository by lazy { LocalBilyetGiroRepository(localDb.bilyetGiroDao()) }
    val bilyetGiroRepository: BilyetGiroRepository get() = localBilyetGiroRepository

    private val localHutangExpedisiRepository by lazy { LocalHutangExpedisiRepository(localDb.hutangExpedisiDao()) }
    val hutangExpedisiRepository: HutangExpedisiRepository get() = localHutangExpedisiRepository
    /**
     * The sync repository is built from the whole database, is created on first access and then
     * reused.
     */
    private val _syncRepository by lazy { SyncRepository(localDb) }
    val syncRepository: SyncRepository get() = _syncRepository
}
